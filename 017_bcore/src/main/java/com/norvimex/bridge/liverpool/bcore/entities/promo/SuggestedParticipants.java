/*
 * Serializable pair of an event and its list of suggested benefits. Both are set together in the
 * only constructor and can be changed afterwards through the setters.
 */
package com.norvimex.bridge.liverpool.bcore.entities.promo;

import java.io.Serializable;
import java.util.List;

/**
 * Suggested promotion benefits of one event.
 */
public class SuggestedParticipants implements Serializable {

	private static final long serialVersionUID = 1L;

	private String event;
	private List benefits;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public List getBenefits() {
		return benefits;
	}

	public void setBenefits(List benefits) {
		this.benefits = benefits;
	}

	public SuggestedParticipants(String event, List benefits) {
		this.event = event;
		// Keeps the caller's list itself, not a copy.
		this.benefits = benefits;
	}
}
