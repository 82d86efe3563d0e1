package com.norvimex.fwk.communication.io.impl;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IWriter;

/**
 * Writes a message followed by an end character (a line feed), the framing that
 * EndCharReader reads.
 */
public class EndCharWriter implements IWriter {

	static final int END_CHAR = '\n';

	public void writeMessage(byte[] message, IBufferProvider bufferProvider) throws CommunicationException {
		// One byte longer than the message, for the end character.
		byte[] framed = new byte[message.length + 1];
		System.arraycopy(message, 0, framed, 0, message.length);
		framed[message.length] = (byte) END_CHAR;
		bufferProvider.write(framed);
	}
}
