package com.norvimex.fwk.communication.io.impl;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IReader;

import java.io.ByteArrayOutputStream;

/**
 * Reads a message as the bytes up to an end character (a line feed), which is left out;
 * EndCharWriter writes the same framing.
 */
public class EndCharReader implements IReader {

	/**
	 * Compared with one byte at a time, so the end character must fit in one byte; a message that
	 * itself holds a line feed is split there.
	 */
	static final int END_CHAR = '\n';

	public IReader newInstance() {
		return new EndCharReader();
	}

	/**
	 * Reads byte by byte, so a read never takes bytes that belong to the next message.
	 */
	public byte[] readMessage(IBufferProvider bufferProvider) throws CommunicationException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		while (true) {
			byte[] next = bufferProvider.read(1);
			if (next == null) {
				// Bytes gathered so far in this call are not kept for the next call.
				return null;
			}
			if (next[0] == END_CHAR) {
				return message.toByteArray();
			}
			message.write(next[0]);
		}
	}
}
