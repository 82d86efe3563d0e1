/*
 * Marker event with an empty constructor; it carries no data.
 */
package com.norvimex.bridge.liverpool.pos.special.events;

import com.norvimex.bridge.mvp.Event;

public class ShowOnHideEvent extends Event {

	public ShowOnHideEvent() {
		
	}
}
