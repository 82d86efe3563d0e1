package com.norvimex.vtol.direct.entities;

/**
 * A response passed to an IListener: who sends it, to whom, the command (the text a device read)
 * and the payload (a DTO or an event).
 */
public class ResponseMessage {

	private String origin;

	private String destination;

	private String command;

	private Object message;

	public ResponseMessage(String origin, String destination, Object message) {
		this.origin = origin;
		this.destination = destination;
		this.message = message;
	}

	/**
	 * The payload is the text itself, with the command kept apart.
	 */
	public ResponseMessage(String origin, String destination, String command, String message) {
		this(origin, destination, message);
		this.command = command;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDestination() {
		return destination;
	}

	public String getCommand() {
		return command;
	}

	public Object getMessage() {
		return message;
	}
}
