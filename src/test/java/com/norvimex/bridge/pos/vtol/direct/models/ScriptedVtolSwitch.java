/*
 * Plays the VTOL switch for tests: a daemon thread accepts loopback connections one at a time,
 * reads one newline-terminated request from each, parses it into the shared requests list and
 * writes back one scripted answer line. The thread runs until close shuts the server socket.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientTransactionFormat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A switch on a free localhost port that answers each connection with the next of its scripted
 * messages (the last one repeats) and keeps the requests it got.
 */
public class ScriptedVtolSwitch implements Runnable {

	private final ServerSocket server;
	private final String[] answers;
	private final Thread thread;
	public final List<Message> requests = new ArrayList<Message>();

	public ScriptedVtolSwitch(String... answers) throws Exception {
		// Port 0 lets the system pick a free port, bound to loopback only; getPort reports the
		// port chosen.
		this.server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		this.answers = answers;
		this.thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void run() {
		VtolClientTransactionFormat format = new VtolClientTransactionFormat();
		int i = 0;
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				try {
					InputStream in = socket.getInputStream();
					ByteArrayOutputStream line = new ByteArrayOutputStream();
					int b;
					// The newline ends the request and is not kept, so the parser sees only the
					// request text.
					while ((b = in.read()) != -1 && b != '\n') {
						line.write(b);
					}
					// The list is filled on this thread and read by the tests' thread.
					synchronized (requests) {
						requests.add(format.parse(line.toByteArray()));
					}
					OutputStream out = socket.getOutputStream();
					// With answers A and B, connections get A, B, B, B: the index is capped at the
					// last answer.
					out.write(answers[Math.min(i++, answers.length - 1)].getBytes("ISO-8859-1"));
					out.write('\n');
					out.flush();
				} finally {
					socket.close();
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	public void close() throws Exception {
		// Closing the server makes a pending accept throw, which ends the loop; join waits up to
		// two seconds for the thread.
		server.close();
		thread.join(2000);
	}
}
