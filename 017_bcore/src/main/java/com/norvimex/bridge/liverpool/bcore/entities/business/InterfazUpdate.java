/*
 * Pairs a long sequence number with an arbitrary object; the constructor stores both through the
 * setters, and either can be replaced later.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public class InterfazUpdate implements Serializable {
	
	private long seq;
	/**
	 * Serializing an instance also requires the object held here to be serializable at runtime.
	 */
	private Object oInterface;
	
	public InterfazUpdate(long seq, Object oInterface) {
		super();
		
		setSeq(seq);
		setoInterface(oInterface);
	}
	
	public long getSeq() {
		return seq;
	}
	
	public void setSeq(long seq) {
		this.seq = seq;
	}
	
	public Object getoInterface() {
		return oInterface;
	}
	
	public void setoInterface(Object oInterface) {
		this.oInterface = oInterface;
	}
	
}
