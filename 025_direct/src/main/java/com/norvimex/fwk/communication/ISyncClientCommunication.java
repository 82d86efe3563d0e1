package com.norvimex.fwk.communication;

/**
 * A communication that sends a request and waits for its response.
 */
public interface ISyncClientCommunication {

	/**
	 * Blocks until the response arrives; channel failures surface as CommunicationException.
	 */
	Object send(Object message) throws CommunicationException;
}
