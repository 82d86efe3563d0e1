/*
 * Carries one flag, fixed at construction, that says whether the return to selection is forced.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class ForceReturnToSelectionEvent extends Event {
	
	private boolean forceReturnValue;

	public ForceReturnToSelectionEvent(boolean forceReturnValue) {
		this.forceReturnValue = forceReturnValue;
	}

	public boolean getForceReturnValue(){
		return forceReturnValue;
	}
}
