package com.norvimex.fwk.communication.io.impl;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.EndOfStreamException;
import com.norvimex.fwk.communication.io.IBufferProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Buffer provider over the streams of a socket: a read waits until all the bytes asked for have
 * arrived. The end of the stream gives EndOfStreamException; other errors (a timeout among them)
 * give CommunicationException with the error as cause.
 */
public class StreamBufferProvider implements IBufferProvider {

	private final InputStream inputStream;
	private final OutputStream outputStream;

	public StreamBufferProvider(InputStream inputStream, OutputStream outputStream) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}

	/**
	 * Loops because InputStream.read may return fewer bytes than asked; a length of 0 gives an
	 * empty array at once.
	 */
	public byte[] read(int length) throws CommunicationException {
		byte[] bytes = new byte[length];
		int total = 0;
		try {
			while (total < length) {
				int n = inputStream.read(bytes, total, length - total);
				// On end of stream the bytes already read are dropped; the message tells how many
				// had arrived.
				if (n < 0) {
					throw new EndOfStreamException("Stream ended after " + total + " of " + length + " bytes");
				}
				total += n;
			}
		} catch (IOException e) {
			throw new CommunicationException("Error reading from stream", e);
		}
		return bytes;
	}

	public void write(byte[] bytes) throws CommunicationException {
		try {
			outputStream.write(bytes);
			// Flushed on every write so the peer gets each message without waiting for more.
			outputStream.flush();
		} catch (IOException e) {
			throw new CommunicationException("Error writing to stream", e);
		}
	}
}
