/*
 * Carries no data; its type alone signals a successful logoff.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class LogoffSuccessfulEvent extends Event {

	/* Default constructor */
	public LogoffSuccessfulEvent() {
	}

}
