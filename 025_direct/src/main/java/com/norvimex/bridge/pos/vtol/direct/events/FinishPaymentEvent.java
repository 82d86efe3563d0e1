/*
 * Gathers what finishing a payment needs in one event: the pinpad response, a second request
 * message for additional data, the representation, the card configuration and the ticket,
 * alongside the base request message. The constructor stores every argument, and each one can be
 * replaced later through its setter.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

public class FinishPaymentEvent extends AbstractVtolDirectEvent {

	private PinpadResponseDTO pinpadResponseDTO;
	/**
	 * Kept separate from the base request message, so one event can carry both the main request
	 * and the additional-data request.
	 */
	private IVtolRequestMessage additionalDataRequestMessage;
	private VtolRepresentation vtolRepresentation;
	private CardConfigurationDTO cardConfigurationDTO;
	private TicketVtolDirect ticket;

	/**
	 * No argument is checked; any of them may be null, and the getters then return null as is.
	 */
	public FinishPaymentEvent(IVtolRequestMessage requestMessage,
			PinpadResponseDTO pinpadResponseDTO,
			IVtolRequestMessage additionalDataRequestMessage,
			VtolRepresentation vtolRepresentation,
			CardConfigurationDTO cardConfigurationDTO, TicketVtolDirect ticket) {
		super(requestMessage);
		this.pinpadResponseDTO = pinpadResponseDTO;
		this.additionalDataRequestMessage = additionalDataRequestMessage;
		this.vtolRepresentation = vtolRepresentation;
		this.cardConfigurationDTO = cardConfigurationDTO;
		this.setTicket(ticket);
	}

	public PinpadResponseDTO getPinpadResponseDTO() {
		return pinpadResponseDTO;
	}

	public void setPinpadResponseDTO(PinpadResponseDTO pinpadResponseDTO) {
		this.pinpadResponseDTO = pinpadResponseDTO;
	}

	public IVtolRequestMessage getAdditionalDataRequestMessage() {
		return additionalDataRequestMessage;
	}

	/**
	 * This setter takes only VtolCrDbRequestMessage, while the constructor accepts any
	 * IVtolRequestMessage, so other implementations can be stored only at construction.
	 */
	public void setAdditionalDataRequestMessage(
			VtolCrDbRequestMessage additionalDataRequestMessage) {
		this.additionalDataRequestMessage = additionalDataRequestMessage;
	}

	public VtolRepresentation getVtolRepresentation() {
		return vtolRepresentation;
	}

	public void setVtolRepresentation(VtolRepresentation vtolRepresentation) {
		this.vtolRepresentation = vtolRepresentation;
	}

	public CardConfigurationDTO getCardConfigurationDTO() {
		return cardConfigurationDTO;
	}

	public void setCardConfigurationDTO(
			CardConfigurationDTO cardConfigurationDTO) {
		this.cardConfigurationDTO = cardConfigurationDTO;
	}

	public TicketVtolDirect getTicket() {
		return ticket;
	}

	public void setTicket(TicketVtolDirect ticket) {
		this.ticket = ticket;
	}

}
