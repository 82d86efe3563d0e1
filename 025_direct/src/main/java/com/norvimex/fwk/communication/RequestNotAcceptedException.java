/*
 * Unchecked through CommunicationException. ICommunicationListener.messageReceived declares it for
 * refusing a request, optionally wrapping a cause.
 */
package com.norvimex.fwk.communication;

/**
 * A listener refuses a request it received.
 */
public class RequestNotAcceptedException extends CommunicationException {

	private static final long serialVersionUID = 1L;

	public RequestNotAcceptedException(String message) {
		super(message);
	}

	public RequestNotAcceptedException(String message, Throwable cause) {
		super(message, cause);
	}
}
