/*
 * Carries no data; its type alone signals that logoff was performed.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class LogoffPerformedEvent extends Event {

	/* Default constructor */
	public LogoffPerformedEvent() {
	}

}
