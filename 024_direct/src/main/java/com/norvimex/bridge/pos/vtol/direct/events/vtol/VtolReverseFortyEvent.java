/*
 * Carries a pinpad response alongside an event built from an earlier one, and exposes the
 * confirm-step cause read from that response.
 */
package com.norvimex.bridge.pos.vtol.direct.events.vtol;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;

public class VtolReverseFortyEvent extends AbstractVtolDirectEvent 
{
	private PinpadResponseDTO dto;

	public VtolReverseFortyEvent(AbstractVtolDirectEvent event, PinpadResponseDTO dto) 
	{
		super(event);
		
		this.setDto(dto);
	}

	public PinpadResponseDTO getDto() {
		return dto;
	}

	public void setDto(PinpadResponseDTO dto) {
		this.dto = dto;
	}
	
	/**
	 * Yields null rather than throwing when no DTO or no confirm response is attached.
	 */
	public String getCause(){
		String cause=null;
		if(this.dto!=null && this.dto.getPinpadConfirmResponseDTO()!=null){
			cause=this.dto.getPinpadConfirmResponseDTO().getCause();
		}
		return cause;
	}
}
