/*
 * Response to a configuration request, holding the card configuration that was found.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtolConnector.dto.CardConfigurationDTO;

public class VtolGetConfigResponseEvent extends AbstractVtolDirectEvent {

	private CardConfigurationDTO cardConfigurationDTO;

	/**
	 * Accepts only a VtolGetConfigEvent as its source, so a response is always tied to a
	 * configuration request.
	 */
	public VtolGetConfigResponseEvent(VtolGetConfigEvent event, CardConfigurationDTO cardConfigurationDTO) {
		super(event);
		this.cardConfigurationDTO = cardConfigurationDTO;
	}

	public CardConfigurationDTO getCardConfigurationDTO() {
		return cardConfigurationDTO;
	}

	public void setCardConfigurationDTO(CardConfigurationDTO cardConfigurationDTO) {
		this.cardConfigurationDTO = cardConfigurationDTO;
	}

}
