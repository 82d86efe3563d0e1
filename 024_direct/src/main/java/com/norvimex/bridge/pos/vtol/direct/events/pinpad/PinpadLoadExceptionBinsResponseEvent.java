/*
 * Event that carries the exception bins table text the VTOL returned, on its way to the pinpad.
 * Its two constructors build the base event from either the VTOL request message or an earlier
 * event in the same flow. The tags are stored unchanged.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * The exception bins table (tags) that the VTOL returned, to be loaded in the pinpad.
 */
public class PinpadLoadExceptionBinsResponseEvent extends AbstractShowEvent {

	/**
	 * Nothing here checks this value. Null or empty text is stored and returned as it was passed.
	 */
	private String tags;

	public PinpadLoadExceptionBinsResponseEvent(IVtolRequestMessage requestMessage, String tags) {
		super(requestMessage);
		this.tags = tags;
	}

	public PinpadLoadExceptionBinsResponseEvent(AbstractVtolDirectEvent event, String tags) {
		super(event);
		this.tags = tags;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
