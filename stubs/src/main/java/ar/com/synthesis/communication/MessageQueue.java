// Stand-in for the GUI runtime's message queue: a first-in first-out queue of messages.
package ar.com.synthesis.communication;

import java.util.LinkedList;

public class MessageQueue {

	private final LinkedList messages = new LinkedList();

	public synchronized void push(Message message) {
		messages.addLast(message);
	}

	/** The oldest message, or null when the queue is empty. */
	public synchronized Message pop() {
		return messages.isEmpty() ? null : (Message) messages.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return messages.isEmpty();
	}
}
