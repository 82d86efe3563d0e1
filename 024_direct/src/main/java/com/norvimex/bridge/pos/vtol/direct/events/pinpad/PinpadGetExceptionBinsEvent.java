package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;

/**
 * The pinpad answered the start of a bins update; the VTOL is asked for the exception bins of the
 * pinpad with the serial number it reported.
 */
public class PinpadGetExceptionBinsEvent extends AbstractShowEvent {

	private PinpadResponseDTO dto;

	public PinpadGetExceptionBinsEvent(AbstractVtolDirectEvent event, PinpadResponseDTO dto) {
		super(event);
		this.dto = dto;
	}

	public PinpadResponseDTO getDto() {
		return dto;
	}

	public void setDto(PinpadResponseDTO dto) {
		this.dto = dto;
	}

	/**
	 * Null when no dto was set. Otherwise this is the serial from the pinpad's response, which may
	 * itself be null.
	 */
	public String getSerialNumber() {
		return dto != null ? dto.getSerialPinpad() : null;
	}
}
