/*
 * Pairs a PinpadResponseDTO with a request message, either shared from an earlier event or passed
 * in.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadFinishMasterKeyInjectionEvent extends AbstractVtolDirectEvent {
	
	private PinpadResponseDTO dto;

	/**
	 * A null event yields no request message, so the store, terminal and date accessors return
	 * null.
	 */
	public PinpadFinishMasterKeyInjectionEvent(AbstractVtolDirectEvent event, PinpadResponseDTO dto) {
		
		super(event);
		
		this.dto = dto;
	}
	
	public PinpadFinishMasterKeyInjectionEvent(IVtolRequestMessage requestMessage, PinpadResponseDTO dto) {
		
		super(requestMessage);
		
		this.dto = dto;
	}

	public PinpadResponseDTO getDto() {
		return dto;
	}

	public void setDto(PinpadResponseDTO dto) {
		this.dto = dto;
	}
}
