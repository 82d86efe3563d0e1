/*
 * Extends the scale model so a change of active state fires a ShowScaleStatusEvent and each weight
 * read also sends a wait-light message with false; handlers subscribe through the when methods.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.liverpool.pos.models.events.ShowScaleStatusEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.ScaleModel;

public class ScaleLiverpoolModel 
	extends ScaleModel 
	implements IScaleLiverpoolModel {

	public ScaleLiverpoolModel(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	public void setActiveScale(boolean activeScale) {
		// Fires only on a real change, and before the field is assigned, so handlers run while it
		// still holds the old value.
		if (this.activeScale != activeScale) {
			fire(new ShowScaleStatusEvent(activeScale));
		}
		this.activeScale = activeScale;
	}

	public void readWeight() {
		super.readWeight();
		// Sent only after the base read returns.
		getPosCommunicator().sendMessageWaitLight(false);
	}

	public void whenShowScaleStatus(EventHandler eventHandler) {
		addEventHandler(ShowScaleStatusEvent.class, eventHandler);
	}

	@Override
	public void whenScaleDataOccurred(EventHandler eventHandler) {
		addEventHandler(ScaleDataOccurredEvent.class, eventHandler);
	}
}
