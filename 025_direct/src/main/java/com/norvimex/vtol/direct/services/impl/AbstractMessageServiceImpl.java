package com.norvimex.vtol.direct.services.impl;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.TransactionField;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.vtol.direct.services.MessageService;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * A message service first asks for the configuration of the card in field 6 and then hands the
 * message, marked with its transaction type (field 11) and the card's provider (field 5), back to
 * be sent to the VTOL.
 */
public abstract class AbstractMessageServiceImpl extends AbstractService implements MessageService {

	/**
	 * Fields 5, 6 and 11 must keep the same numbers as in VtolController, which sends this
	 * message.
	 */
	static final int FIELD_PROVIDER = 5;
	static final int FIELD_CARD_NUMBER = 6;
	static final int FIELD_TRX_TYPE = 11;

	/**
	 * Example: a 16-digit card number gives a BIN of its first 6 digits, and a number of 6 digits
	 * or fewer is used whole.
	 */
	private static final int BIN_LENGTH = 6;

	/** The transaction type the VTOL gets in field 11. */
	protected abstract String getTrxType();

	public void execute(Message requestMessage, CardConfigurationDTO cardConfigurationDTO) {
		// A null message is rejected before anything else is read.
		if (requestMessage == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NO_EXISTS_ITEM_WITH_PRICE_AND_BARCODE);
		}
		TransactionField card = requestMessage.getField(FIELD_CARD_NUMBER);
		// The configuration is asked for only when field 6 holds a number. Without a card, the
		// message goes on with no provider.
		if (cardConfigurationDTO == null && card != null && card.getValue() != null) {
			PinpadReadCardResponseDTO cardData = new PinpadReadCardResponseDTO();
			cardData.setAccountNumber(card.getValue());
			cardData.setBin(card.getValue().length() > BIN_LENGTH ? card.getValue().substring(0, BIN_LENGTH) : card.getValue());
			throw BcBusinessExceptionFactory.create(ErrorCodes.SUPPERVISOR_APPROVAL_FORBIDDEN).putAddtionalData("pinpadRequestDto", cardData);
		}
		// The type is added only once the configuration step is past, so a message sent back for
		// configuration has no field 11 yet.
		requestMessage.addField(FIELD_TRX_TYPE, getTrxType());
		if (cardConfigurationDTO != null && cardConfigurationDTO.getProvider() != null) {
			requestMessage.addField(FIELD_PROVIDER, cardConfigurationDTO.getProvider().getPosCode());
		}
		// Every path ends in an exception, and execute never returns normally.
		throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_TELEPHONE_DOES_NOT_MATCH).putAddtionalData("vtolRequest", requestMessage);
	}
}
