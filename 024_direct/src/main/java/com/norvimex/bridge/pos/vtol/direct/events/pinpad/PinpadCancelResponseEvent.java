/*
 * Carries the pinpad's reply to a cancellation as a PinpadResponseDTO, together with the error
 * event of the cancellation it answers.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadCancelResponseEvent extends AbstractVtolDirectEvent {
	
	private EmvKitShowErrorEvent errorEvent;
	
	private PinpadResponseDTO dto;
	
	/**
	 * errorEvent is copied only when event is a PinpadCancelEvent at run time; any other event, or
	 * null, leaves it null.
	 */
	public PinpadCancelResponseEvent(AbstractVtolDirectEvent event, PinpadResponseDTO dto) {
		
		super(event);
		
		this.dto = dto;
		
		if (event instanceof PinpadCancelEvent) {
			
			PinpadCancelEvent cevent = (PinpadCancelEvent)event;
			
			this.errorEvent = cevent.getErrorEvent();
		}
	}
	
	public PinpadCancelResponseEvent(IVtolRequestMessage requestMessage, PinpadResponseDTO dto) {
		
		super(requestMessage);
		
		this.dto = dto;
	}

	public EmvKitShowErrorEvent getErrorEvent() {
		return errorEvent;
	}

	public void setErrorEvent(EmvKitShowErrorEvent errorEvent) {
		this.errorEvent = errorEvent;
	}

	public PinpadResponseDTO getDto() {
		return dto;
	}

	public void setDto(PinpadResponseDTO dto) {
		this.dto = dto;
	}
}
