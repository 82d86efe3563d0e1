/*
 * Carries a raw Map of parameters alongside an earlier event's request message; param stays null
 * until setParam is called.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;

import java.util.Map;

public class PinpadGeneralMessageEvent extends AbstractVtolDirectEvent {
	
	private Map param;
	
	public PinpadGeneralMessageEvent(AbstractVtolDirectEvent event) {
		
		super(event);
	}

	public Map getParam() {
		return param;
	}

	public void setParam(Map param) {
		this.param = param;
	}
}
