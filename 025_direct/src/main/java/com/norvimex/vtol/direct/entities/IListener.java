package com.norvimex.vtol.direct.entities;

/**
 * Receives the responses of a device or of the POS communication.
 */
public interface IListener {

	/**
	 * The payload in the message may be a DTO, an event or a string; the receiver checks its type.
	 */
	public void processResponse(ResponseMessage message);
}
