package com.norvimex.fwk.communication;

/**
 * A communication that waits for requests and hands them to its listener.
 */
public interface IServerCommunication {

	void initialize() throws CommunicationException;

	void registerListener(ICommunicationListener listener);

	/**
	 * Whether responses are sent later through sendResponse instead of being the listener's
	 * answer.
	 */
	boolean getDeferredResponse();

	/**
	 * Pairs a later response with the request it answers. This is for deferred mode, where the
	 * listener's answer is not sent.
	 */
	void sendResponse(Object sentMessage, Object responseMessage) throws CommunicationException;

	void stop() throws CommunicationException;
}
