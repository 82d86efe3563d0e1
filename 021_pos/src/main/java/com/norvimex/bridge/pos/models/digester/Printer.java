package com.norvimex.bridge.pos.models.digester;

/**
 * A printer of the printers configuration: its name and its default queue.
 */
public class Printer {

	private String name;

	/**
	 * Stored as given; nothing here checks that the queue exists.
	 */
	private String queue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}
}
