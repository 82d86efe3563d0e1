/*
 * Event carrying a GasStationRepresentation and an updatePane flag, both read by listeners through
 * getters. The representation can be swapped later through its setter, but the final flag is fixed
 * when the event is built.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * Show pumps event.
 */
public class ShowPumpsEvent extends Event {

	private GasStationRepresentation representation;
	private final boolean updatePane;

	public ShowPumpsEvent(GasStationRepresentation representation, boolean updatePane) {
		this.representation = representation;
		this.updatePane = updatePane;
	}

	public GasStationRepresentation getRepresentation() {
		return representation;
	}

	public void setRepresentation(GasStationRepresentation representation) {
		this.representation = representation;
	}

	public boolean isUpdatePane() {
		return updatePane;
	}

}
