package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.core.common.Representation;

/**
 * Answer of the VTOL switch as shown on the screen: its response code and message.
 */
public class VtolToScreenRepresentation extends Representation {

	private String responseCode;
	private String responseMessage;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	/**
	 * Code and message are joined by one space, and an unset field prints as null. A response with
	 * only a code gives "<code> null".
	 */
	public String toString() {
		return responseCode + " " + responseMessage;
	}
}
