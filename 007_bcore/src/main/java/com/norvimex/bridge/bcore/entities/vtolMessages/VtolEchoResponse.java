/*
 * Mutable holder for the three text fields of an echo answer, response code, message and version,
 * with no parsing or checks.
 */
package com.norvimex.bridge.bcore.entities.vtolMessages;

/**
 * Answer of the payment switch to an echo message.
 */
public class VtolEchoResponse {

	/**
	 * Text, not a number, so codes keep any leading zeros.
	 */
	private String responseCode;
	private String responseMessage;
	private String version;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
