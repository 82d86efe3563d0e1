/*
 * Base for POS messages: each subclass stores an untyped payload and sets posType.
 */
package com.norvimex.bridge.conn.adapter.posmessage;

public abstract class AbstractPosMessage {
	
	public String posType = null;
	
	public AbstractPosMessage() {
		super();		
	}
	
	public abstract Object getData();

	public abstract void setData(Object data);
	
}
