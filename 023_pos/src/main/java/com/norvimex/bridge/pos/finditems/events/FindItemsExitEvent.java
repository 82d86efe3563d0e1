/*
 * Event that signals leaving the find-items screen, optionally carrying an option id.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

public class FindItemsExitEvent extends Event {
	
	Integer optionId;

	/**
	 * Delegates with a null option id, so getOptionId() returns null for a plain exit.
	 */
	public FindItemsExitEvent() {
		this(null);
	}

	public FindItemsExitEvent(Integer optionId) {
		super();
		this.optionId = optionId;
	}

	public Integer getOptionId() {
		return optionId;
	}

	
}
