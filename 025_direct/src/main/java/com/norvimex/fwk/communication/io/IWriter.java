package com.norvimex.fwk.communication.io;

import com.norvimex.fwk.communication.CommunicationException;

/**
 * Writes a message to a connection with its framing.
 */
public interface IWriter {

	void writeMessage(byte[] message, IBufferProvider bufferProvider) throws CommunicationException;
}
