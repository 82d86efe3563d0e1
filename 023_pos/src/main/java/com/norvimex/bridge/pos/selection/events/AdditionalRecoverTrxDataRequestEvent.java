/*
 * Additional-data request event for transaction recovery: a distinct subtype of
 * AdditionalDataRequestEvent that also carries the NoSuperclassHandledEvent marker. Both
 * constructors pass the message, representation and callback straight to the superclass.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.NoSuperclassHandledEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

public class AdditionalRecoverTrxDataRequestEvent extends AdditionalDataRequestEvent implements NoSuperclassHandledEvent {

	/* Constructors */
	public AdditionalRecoverTrxDataRequestEvent(String message, AdditionalDataRepresentation dRepresentation, AdditionalDataCallback dialogCallback) {
		// The short form supplies null for both the shown and hidden popup callbacks.
		super(message, dRepresentation, dialogCallback, null, null);
	}

	public AdditionalRecoverTrxDataRequestEvent(String message, AdditionalDataRepresentation dRepresentation, AdditionalDataCallback dialogCallback, PopupCallback onShown, PopupCallback onHidden) {
		super(message, dRepresentation, dialogCallback, onShown, onHidden);
	}

}
