package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Source and sink of the bytes of a connection.
 */
public interface IBufferProvider {

	/**
	 * The next length bytes, or null when they have not all arrived yet.
	 */
	byte[] read(int length) throws CommunicationException;

	/**
	 * Write failures surface as the unchecked CommunicationException.
	 */
	void write(byte[] bytes) throws CommunicationException;
}
