/*
 * Set host, port, timeout, reader and writer before the first connect. send connects when no
 * socket is open and writes one framed message through the shared StreamBufferProvider. When
 * respondingMessage is true, it then reads one framed answer on that same stream. Any failure in
 * send closes and clears the socket, so the next send opens a new connection instead of reusing a
 * stream left mid-message.
 */
package com.norvimex.fwk.communication.impl.tcpip;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ISyncClientCommunication;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.IWriter;
import com.norvimex.fwk.communication.io.impl.StreamBufferProvider;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.impl.SimpleInterpreterManager;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * TCP/IP client that sends a message and, when responses are expected, waits for the answer on
 * the same connection. The writer and reader frame the messages; the interpreter managers turn
 * the message into bytes and the answer back (with none set, bytes pass as they are).
 */
public class TcpIpSyncClientCommunication implements ISyncClientCommunication {

	private static final Logger logger = Logger.getLogger(TcpIpSyncClientCommunication.class);

	protected String name = "TcpIpSyncClient";
	protected String hostName;
	private int port;
	/**
	 * Passed to setSoTimeout; the default 0 lets a read wait without limit.
	 */
	private int socketTimeout;
	/**
	 * When false, send returns null right after writing.
	 */
	private boolean respondingMessage = true;

	protected Socket socket;
	protected String linkData;
	protected IReader reader;
	protected IWriter writer;
	protected IInterpreterManager readerInterpreterManager = new SimpleInterpreterManager();
	protected IInterpreterManager writerInterpreterManager = new SimpleInterpreterManager();

	private StreamBufferProvider bufferProvider;

	/**
	 * Connects to the server.
	 */
	public void initialize() throws CommunicationException {
		// A second initialize without close throws from connect.
		connect();
	}

	public void connect() throws CommunicationException {
		// Only one socket at a time: close must clear the field before connecting again.
		if (socket != null) {
			throw new CommunicationException("Socket not properly closed. Close it first.");
		}
		try {
			socket = new Socket(hostName, port);
			socket.setSoTimeout(socketTimeout);
			bufferProvider = new StreamBufferProvider(socket.getInputStream(), socket.getOutputStream());
			// Describes both socket ends for the close warning.
			linkData = name + "{" + socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort() + "->"
					+ socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + "}";
		} catch (IOException e) {
			// Clears anything half set up so a later connect can try again.
			close();
			throw new CommunicationException("Cannot connect to " + hostName + ":" + port, e);
		}
	}

	public Object send(Object message) throws CommunicationException {
		if (socket == null) {
			connect();
		}
		try {
			byte[] output = (byte[]) writerInterpreterManager.transform(message);
			writer.writeMessage(output, bufferProvider);
			if (!respondingMessage) {
				return null;
			}
			byte[] response = reader.readMessage(bufferProvider);
			// A reader returning no message makes send return null.
			return response == null ? null : readerInterpreterManager.transform(response);
		} catch (CommunicationException e) {
			// The stream may hold part of a message, so the socket is dropped; the next send
			// reconnects.
			close();
			throw e;
		} catch (Exception e) {
			close();
			throw new CommunicationException("An unexpected error has occurred", e);
		}
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.warn("Error closing " + linkData, e);
			}
		}
		// Fields are cleared even when closing failed.
		socket = null;
		bufferProvider = null;
	}

	public boolean isClosed() {
		// True before the first connect and after close, since both leave socket null.
		return socket == null || socket.isClosed();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public boolean isRespondingMessage() {
		return respondingMessage;
	}

	public void setRespondingMessage(boolean respondingMessage) {
		this.respondingMessage = respondingMessage;
	}

	public IReader getReader() {
		return reader;
	}

	public void setReader(IReader reader) {
		this.reader = reader;
	}

	public IWriter getWriter() {
		return writer;
	}

	public void setWriter(IWriter writer) {
		this.writer = writer;
	}

	public void setReaderInterpreterManager(IInterpreterManager readerInterpreterManager) {
		this.readerInterpreterManager = readerInterpreterManager;
	}

	public void setWriterInterpreterManager(IInterpreterManager writerInterpreterManager) {
		this.writerInterpreterManager = writerInterpreterManager;
	}
}
