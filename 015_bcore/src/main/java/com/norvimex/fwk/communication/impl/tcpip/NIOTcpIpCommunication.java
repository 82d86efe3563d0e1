/*
 * Set port, reader, writer and listener before initialize, which binds the port and starts a
 * daemon thread that runs serve until stop. That thread alone accepts and reads clients. Each
 * Connection has its own channel, fresh reader and byte buffer, so partial messages never mix
 * across clients. Requests pass through readerInterpreterManager to the listener, and answers go
 * through writerInterpreterManager and the writer back to the same channel.
 */
package com.norvimex.fwk.communication.impl.tcpip;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.IWriter;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.impl.SimpleInterpreterManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * TCP/IP server on one thread with non-blocking channels. The bytes of each connection are kept
 * until its reader finds a whole message; the message, turned into an object by the reader
 * interpreters, goes to the listener and its answer is written back. With deferred responses the
 * answer comes later through sendResponse, for the message it answers.
 */
public class NIOTcpIpCommunication implements IServerCommunication {

	private static final Logger logger = Logger.getLogger(NIOTcpIpCommunication.class);

	/**
	 * Fixed at construction: when true, handle keeps the connection for sendResponse and ignores
	 * the listener's return value.
	 */
	private final boolean deferredResponse;
	private String name = "NIOTcpIpCommunication";
	private int port;
	private IReader reader;
	private IWriter writer;
	/**
	 * Both managers can be replaced through setters; respond casts the writer side's result to
	 * byte[].
	 */
	private IInterpreterManager readerInterpreterManager = new SimpleInterpreterManager();
	private IInterpreterManager writerInterpreterManager = new SimpleInterpreterManager();
	private ICommunicationListener communicationListener;

	private Selector selector;
	private ServerSocketChannel serverChannel;
	private volatile boolean running;
	/**
	 * Keyed by the request object itself, so sendResponse must pass an equal request; synchronized
	 * for the serving thread and callers of sendResponse.
	 */
	private final Map pendingResponses = Collections.synchronizedMap(new HashMap());

	public NIOTcpIpCommunication(boolean deferredResponse) {
		this.deferredResponse = deferredResponse;
	}

	public void initialize() throws CommunicationException {
		try {
			selector = Selector.open();
			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);
			serverChannel.socket().bind(new InetSocketAddress(port));
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException e) {
			// The exception propagates, running stays false and no thread is started.
			throw new CommunicationException("Cannot listen on port " + port, e);
		}
		running = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
		logger.info(name + " listening on port " + port);
	}

	private void serve() {
		while (running) {
			try {
				selector.select();
				for (Iterator it = selector.selectedKeys().iterator(); it.hasNext();) {
					SelectionKey key = (SelectionKey) it.next();
					it.remove();
					if (!key.isValid()) {
						continue;
					}
					if (key.isAcceptable()) {
						SocketChannel channel = serverChannel.accept();
						if (channel != null) {
							channel.configureBlocking(false);
							// The Connection attachment gives every later read event its own
							// reader and unread bytes.
							channel.register(selector, SelectionKey.OP_READ, new Connection(channel, reader.newInstance()));
						}
					} else if (key.isReadable()) {
						read(key);
					}
				}
			} catch (IOException e) {
				// stop closes the server channel, which can make select or accept fail; that error
				// is logged only while still running.
				if (running) {
					logger.error(name + ": error serving connections", e);
				}
			}
		}
	}

	private void read(SelectionKey key) {
		Connection connection = (Connection) key.attachment();
		try {
			// At most 4096 bytes per read event; a longer message builds up in the provider over
			// several events.
			ByteBuffer buffer = ByteBuffer.allocate(4096);
			int n = connection.channel.read(buffer);
			// A negative count means the client closed its side; bytes of an unfinished message
			// are dropped with the channel.
			if (n < 0) {
				key.cancel();
				connection.channel.close();
				return;
			}
			connection.provider.append(buffer.array(), n);
			// Takes every whole message now buffered; mark before each try and reset on null keep
			// a partial one. With 3000 bytes holding a 1000-byte message and 2000 bytes of a
			// 2500-byte one, the first try gives 1000 bytes, the second resets to position 1000,
			// and the next append keeps those 2000.
			while (true) {
				connection.provider.mark();
				byte[] message = connection.reader.readMessage(connection.provider);
				if (message == null) {
					connection.provider.reset();
					break;
				}
				handle(message, connection);
			}
		} catch (Exception e) {
			logger.error(name + ": connection closed after an error", e);
			key.cancel();
			try {
				connection.channel.close();
			} catch (IOException ex) {
				logger.warn(name + ": error closing connection", ex);
			}
		}
	}

	private void handle(byte[] message, Connection connection) throws Exception {
		Object request = readerInterpreterManager.transform(message);
		if (communicationListener == null) {
			throw new CommunicationException("No listener registered in " + name);
		}
		if (deferredResponse) {
			// Stored before the listener runs, so a sendResponse made during messageReceived
			// already finds the connection.
			pendingResponses.put(request, connection);
		}
		Object response = communicationListener.messageReceived(request);
		if (!deferredResponse && response != null) {
			respond(connection, response);
		}
	}

	private void respond(Connection connection, Object response) {
		try {
			// The writer frames the bytes and sends them on the client channel; other exceptions
			// become a CommunicationException.
			writer.writeMessage((byte[]) writerInterpreterManager.transform(response), connection.provider);
		} catch (CommunicationException e) {
			throw e;
		} catch (Exception e) {
			throw new CommunicationException("Cannot write the response", e);
		}
	}

	public void registerListener(ICommunicationListener listener) {
		this.communicationListener = listener;
	}

	public boolean getDeferredResponse() {
		return deferredResponse;
	}

	public void sendResponse(Object sentMessage, Object responseMessage) throws CommunicationException {
		// remove makes each pending request answerable once; a second response for it throws.
		Connection connection = (Connection) pendingResponses.remove(sentMessage);
		if (connection == null) {
			throw new CommunicationException("No pending request for the response");
		}
		respond(connection, responseMessage);
	}

	public void stop() throws CommunicationException {
		running = false;
		try {
			if (selector != null) {
				// wakeup makes the blocked select return, so the loop sees running false and ends.
				selector.wakeup();
			}
			if (serverChannel != null) {
				serverChannel.close();
			}
		} catch (IOException e) {
			throw new CommunicationException("Problems stopping " + name, e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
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

	/**
	 * A client connection: its channel, its reader and the bytes received and not yet taken.
	 */
	private static class Connection {
		final SocketChannel channel;
		final IReader reader;
		final ChannelBufferProvider provider;

		Connection(SocketChannel channel, IReader reader) {
			this.channel = channel;
			this.reader = reader;
			this.provider = new ChannelBufferProvider(channel);
		}
	}

	/**
	 * Bytes received on a channel. A read that finds too few bytes gives null; reset goes back to
	 * the mark so that a message read in part is read again whole when more bytes arrive.
	 */
	private static class ChannelBufferProvider implements IBufferProvider {
		private final SocketChannel channel;
		/**
		 * Unread bytes start at position; mark is where the current readMessage attempt began.
		 */
		private byte[] data = new byte[0];
		private int position;
		private int mark;

		ChannelBufferProvider(SocketChannel channel) {
			this.channel = channel;
		}

		void append(byte[] bytes, int length) {
			// Drops the consumed bytes before position and adds the new ones: 10 bytes with
			// position 6 plus 4 new give 8 bytes, position 0.
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length - position + length);
			out.write(data, position, data.length - position);
			out.write(bytes, 0, length);
			data = out.toByteArray();
			position = 0;
			mark = 0;
		}

		void mark() {
			mark = position;
		}

		void reset() {
			position = mark;
		}

		public byte[] read(int length) {
			if (data.length - position < length) {
				return null;
			}
			byte[] bytes = new byte[length];
			System.arraycopy(data, position, bytes, 0, length);
			position += length;
			return bytes;
		}

		public void write(byte[] bytes) throws CommunicationException {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			try {
				// A non-blocking write may send only part of the buffer, so it repeats until all
				// bytes are out.
				while (buffer.hasRemaining()) {
					channel.write(buffer);
				}
			} catch (IOException e) {
				throw new CommunicationException("Error writing to channel", e);
			}
		}
	}
}
