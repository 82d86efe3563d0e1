package com.norvimex.fwk.communication;

/**
 * The other side closed the connection: the stream ended before a whole message was read.
 */
public class EndOfStreamException extends CommunicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * A CommunicationException subclass, so generic handlers catch it too.
	 */
	public EndOfStreamException(String message) {
		super(message);
	}
}
