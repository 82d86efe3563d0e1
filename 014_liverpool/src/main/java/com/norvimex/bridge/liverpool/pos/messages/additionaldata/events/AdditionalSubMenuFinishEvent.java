/*
 * Event with no payload; its type alone signals that a submenu has finished.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata.events;

import com.norvimex.bridge.mvp.Event;

public class AdditionalSubMenuFinishEvent extends Event {
	
	public AdditionalSubMenuFinishEvent() {
		super();
	}
	
}
