/*
 * Pairs a PinpadDTO with the request message passed to its only constructor; the dto can be
 * replaced through setDto.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadCorrespondentEvent extends AbstractVtolDirectEvent {
	
	private PinpadDTO dto;
	
	public PinpadCorrespondentEvent(IVtolRequestMessage event, PinpadDTO dto) {
		
		super(event);
		
		this.dto = dto;
	}

	public PinpadDTO getDto() {
		return dto;
	}

	public void setDto(PinpadDTO dto) {
		this.dto = dto;
	}
}
