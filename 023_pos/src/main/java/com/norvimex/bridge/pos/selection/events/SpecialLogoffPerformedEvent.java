/*
 * Carries no data; its type alone signals a special logoff.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class SpecialLogoffPerformedEvent extends Event {

	/* Default constructor */
	public SpecialLogoffPerformedEvent() {
	}

}
