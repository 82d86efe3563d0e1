package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Takes whole messages out of the bytes of a connection (framing).
 */
public interface IReader extends Cloneable {

	/**
	 * A reader of the same kind and settings, for another connection.
	 */
	IReader newInstance();

	/**
	 * The next message, or null when it has not all arrived yet.
	 */
	byte[] readMessage(IBufferProvider bufferProvider) throws CommunicationException;
}
