/*
 * Event carrying a GasStationRepresentation for its listeners. The final field is assigned once
 * from the constructor argument and can only be read through the getter.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.mvp.Event;

/***
 * Event for show dispaches for a pump number..
 */
public class ShowDispatchesEvent extends Event {

	private final GasStationRepresentation representation;

	public ShowDispatchesEvent(GasStationRepresentation pumpInfoWithPumpNumber) {
		representation = pumpInfoWithPumpNumber;
	}

	public GasStationRepresentation getRepresentation() {
		return representation;
	}

}
