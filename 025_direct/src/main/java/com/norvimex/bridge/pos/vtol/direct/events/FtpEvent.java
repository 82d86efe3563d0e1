/*
 * Event built with neither a request message nor a source event.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

public class FtpEvent extends AbstractVtolDirectEvent {

	public FtpEvent() {
		// The cast picks the event-based super constructor; a bare null would match more than one
		// overload.
		super((AbstractVtolDirectEvent) null);
	}

}
