package com.norvimex.fwk.communication;

/**
 * Receives the messages that arrive on a communication; what it returns (if not null) is sent
 * back as the response.
 */
public interface ICommunicationListener {

	/**
	 * Throw RequestNotAcceptedException to refuse a request; return null to send no response.
	 */
	Object messageReceived(Object message) throws RequestNotAcceptedException;
}
