/*
 * Event carrying the source terminal code and a till flag, both set once by the constructor and
 * then only read.
 */
package com.norvimex.bridge.pos.transaction.transfer.events;

import com.norvimex.bridge.mvp.Event;

public class TransferTerminalEvent extends Event {

	private String sourceTerminalCode;
	/**
	 * Boxed Boolean, so it can be null, and unboxing it without a check would throw.
	 */
	private Boolean keepOriginalTill;

	public TransferTerminalEvent(String sourceTerminalCode, Boolean keepOriginalTill){
		this.sourceTerminalCode = sourceTerminalCode;
		this.keepOriginalTill = keepOriginalTill;
	}
	
	public String getSourceTerminalCode(){
		return sourceTerminalCode;
	}

	public Boolean getKeepOriginalTill(){
		return keepOriginalTill;
	}
}
