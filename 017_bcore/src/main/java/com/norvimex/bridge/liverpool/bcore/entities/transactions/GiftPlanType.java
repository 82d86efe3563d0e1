/*
 * Pairs an event type code with its description, both strings stored and returned as set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Gift plan event type.
 */
public class GiftPlanType implements Serializable {

	/**
	 * Fixed serial id; fields missing from a stream load as null.
	 */
	private static final long serialVersionUID = 1L;

	private String eventDescription;
	private String eventType;

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
}
