/*
 * Event class carrying a pinpad response DTO beside an event built from an earlier one. The DTO
 * may be null, and getDto returns whatever the constructor or setDto last stored.
 */
package com.norvimex.bridge.pos.vtol.direct.models.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;

public class whenPinpadResponseInjectKeyRSA extends AbstractVtolDirectEvent {

	private PinpadResponseDTO dto;

	public whenPinpadResponseInjectKeyRSA(AbstractVtolDirectEvent event, PinpadResponseDTO dto) 
	{
		super(event);
		
		this.dto=dto;
	}

	public PinpadResponseDTO getDto() {
		return dto;
	}

	public void setDto(PinpadResponseDTO dto) {
		this.dto = dto;
	}
	
}
