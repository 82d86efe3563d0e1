package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Plain holder for the three string values of a refund confirmation message. It has no validation,
 * so every field may be null until set.
 */
public class MessageRefundConfirmation {
	
	private String intOrderCancel;
	private String intRefundConfirmation;
	private String msgResponse;
	
	/**
	 * @return the intOrderCancel
	 */
	public String getIntOrderCancel() {
		return intOrderCancel;
	}
	
	/**
	 * @param intOrderCancel the intOrderCancel to set
	 */
	public void setIntOrderCancel(String intOrderCancel) {
		this.intOrderCancel = intOrderCancel;
	}
	
	/**
	 * @return the intRefundConfirmation
	 */
	public String getIntRefundConfirmation() {
		return intRefundConfirmation;
	}
	
	/**
	 * @param intRefundConfirmation the intRefundConfirmation to set
	 */
	public void setIntRefundConfirmation(String intRefundConfirmation) {
		this.intRefundConfirmation = intRefundConfirmation;
	}
	
	/**
	 * @return the msgResponse
	 */
	public String getMsgResponse() {
		return msgResponse;
	}
	
	/**
	 * @param msgResponse the msgResponse to set
	 */
	public void setMsgResponse(String msgResponse) {
		this.msgResponse = msgResponse;
	}
}
