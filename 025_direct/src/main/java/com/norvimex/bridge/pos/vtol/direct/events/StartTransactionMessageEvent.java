package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Start of a transaction. request is true when the POS asked for it explicitly and expects a
 * StartTransactionResponseEvent back; a payment that opens its own transaction passes false.
 */
public class StartTransactionMessageEvent extends AbstractVtolDirectEvent {

	private String trxType;

	private boolean request;

	public StartTransactionMessageEvent(IVtolRequestMessage requestMessage, boolean request) {
		super(requestMessage);
		this.request = request;
		// trxType defaults to the request's own; a null request leaves it null instead of failing.
		this.trxType = requestMessage != null ? requestMessage.getTrxType() : null;
	}

	/**
	 * The explicit trxType is kept even if it differs from the request's.
	 */
	public StartTransactionMessageEvent(IVtolRequestMessage requestMessage, String trxType, boolean request) {
		super(requestMessage);
		this.trxType = trxType;
		this.request = request;
	}

	public String getTrxType() {
		return trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}
}
