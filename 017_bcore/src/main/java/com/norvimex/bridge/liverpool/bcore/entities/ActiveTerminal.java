/*
 * Serializable holder pairing a terminal code with its last connection time as a long; the class
 * sets no unit, origin or default beyond zero.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

public class ActiveTerminal  implements Serializable {

	/** Constante para la serializacion de este objeto */
	private static final long serialVersionUID = 1L;
	
	String code; 
	long   lastConnection;	
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getLastConnection() {
		return lastConnection;
	}

	public void setLastConnection(long lastConnection) {
		this.lastConnection = lastConnection;
	}

	
}
