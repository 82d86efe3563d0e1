/*
 * Pairs a PinpadConfirmDTO with the request message, plus a queryPan flag that starts false and
 * changes only through its setter.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadConfirmEvent extends AbstractVtolDirectEvent {
	
	private PinpadConfirmDTO dto;
	
	private boolean queryPan;
	
	public PinpadConfirmEvent(IVtolRequestMessage requestMessage, PinpadConfirmDTO dto) {
		
		super(requestMessage);
		
		this.setDto(dto);
	}

	public PinpadConfirmDTO getDto() {
		return dto;
	}

	public void setDto(PinpadConfirmDTO dto) {
		this.dto = dto;
	}

	public boolean isQueryPan() {
		return queryPan;
	}

	public void setQueryPan(boolean queryPan) {
		this.queryPan = queryPan;
	}
}
