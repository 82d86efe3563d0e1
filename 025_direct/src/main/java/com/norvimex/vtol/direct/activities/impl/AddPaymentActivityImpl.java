package com.norvimex.vtol.direct.activities.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.BaseConstants;
import com.norvimex.vtol.direct.activities.AddPaymentActivity;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.entities.Payment;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;
import com.norvimex.vtol.direct.representations.TicketDataRepresentation;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.vtolConnector.dto.IVtolCrDbRequestMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * A card payment goes: read the card in the pinpad, get the card configuration from the VTOL,
 * authorize in the VTOL, confirm the answer in the pinpad that read the card, add the payment to the
 * ticket. Each call does the first step still missing by asking for it.
 */
public class AddPaymentActivityImpl extends AbstractActivity implements AddPaymentActivity {

	private static final Logger logger = Logger.getLogger(AddPaymentActivityImpl.class);

	/** Trx type of a refund; any other is a sale for the pinpad. */
	private static final String TRX_TYPE_REFUND = "Refund";

	public void addPayment(IVtolRequestMessage requestMessage, PinpadResponseDTO pinpadResponseDTO,
			IVtolRequestMessage additionalDataRequestMessage, VtolRepresentation vtolRepresentation,
			CardConfigurationDTO cardConfigurationDTO) {

		// Null for requests that are not IVtolCrDbRequestMessage; the card read request and the
		// payment then carry a null amount.
		String amount = requestMessage instanceof IVtolCrDbRequestMessage
				? ((IVtolCrDbRequestMessage) requestMessage).getAmount() : null;

		// && binds tighter than ||: the card is asked for when there is no pinpad response, or
		// when it has no card read and there is no VTOL answer. With a VTOL answer and no card
		// read it goes on with card null.
		if (pinpadResponseDTO == null || pinpadResponseDTO.getPinpadReadCardResponseDTO() == null && vtolRepresentation == null) {
			PinpadReadCardDTO readCard = new PinpadReadCardDTO();
			readCard.setAmount(amount);
			// Trx type is compared ignoring case; null or any other text is a sale.
			readCard.setTransactionType(TRX_TYPE_REFUND.equalsIgnoreCase(requestMessage.getTrxType())
					? BaseConstants.TransactionType.DEVOLUCION : BaseConstants.TransactionType.VENTA);
			throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_INVALID).putAddtionalData("pinpadRequestDto", readCard);
		}

		// Null here only when a VTOL answer is already given.
		PinpadReadCardResponseDTO card = pinpadResponseDTO.getPinpadReadCardResponseDTO();

		// The card configuration is always asked for before the authorization; once it is given,
		// each call without a VTOL answer asks for the authorization again.
		if (vtolRepresentation == null) {
			if (cardConfigurationDTO == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.SUPPERVISOR_APPROVAL_FORBIDDEN).putAddtionalData("pinpadRequestDto", card);
			}
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_LOYALTY_ACCOUNT_CARD_DOES_NOT_MATCH).putAddtionalData("vtolRequest",
					buildAuthorizeRequest(requestMessage, additionalDataRequestMessage, pinpadResponseDTO));
		}

		// The pinpad that read the card is told the answer, which its reply to the POS carries.
		if (card != null && pinpadResponseDTO.getPinpadConfirmDTO() == null) {
			PinpadConfirmDTO confirm = new PinpadConfirmDTO();
			// Fixed code; the ISO code, authorization and chip data come from the VTOL answer.
			confirm.setCode("00");
			confirm.setIsoCode(vtolRepresentation.getResponseCode());
			confirm.setAuthorization(vtolRepresentation.getAuthorization());
			confirm.setChipTokens(vtolRepresentation.getChipTokens());
			confirm.setEmvFullGradeIcc(vtolRepresentation.getEmvFullGradeIcc());
			confirm.setTrxId(vtolRepresentation.getVtolTransactionId());
			throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_TX_BASE_ZERO).putAddtionalData("pinpadRequestDto", confirm);
		}

		// Reached once authorized and either confirmed or with no card read; every such call adds
		// one more payment to the ticket.
		TicketVtolDirect ticket = getTicket();
		ticket.addPayment(new Payment(amount, vtolRepresentation));
		logger.info("Pago agregado: " + vtolRepresentation.getVtolTransactionId() + " por " + amount);
	}

	public void finishTransaction(IVtolRequestMessage requestMessage, boolean cancelTrx) {
		// cancelTrx only changes the log; both cases finish with "success" and go back to
		// InitializeTransaction.
		logger.info((cancelTrx ? "Transaccion cancelada: " : "Transaccion finalizada: ") + getTicket().getPayments().size() + " pagos");
		finish("success");
	}

	/**
	 * The request for the VTOL: the POS request with the card data read by the pinpad and, when
	 * given, the data the POS added afterwards (plan, payments, authorization code).
	 */
	private VtolCrDbRequestMessage buildAuthorizeRequest(IVtolRequestMessage requestMessage,
			IVtolRequestMessage additionalDataRequestMessage, PinpadResponseDTO pinpadResponseDTO) {
		// The request must be a VtolCrDbRequestMessage; the setters below change the POS request
		// object itself, not a copy.
		VtolCrDbRequestMessage request = (VtolCrDbRequestMessage) requestMessage;
		PinpadReadCardResponseDTO card = pinpadResponseDTO.getPinpadReadCardResponseDTO();
		if (card != null) {
			request.setCardNumber(card.getAccountNumber());
			request.setExpiration(card.getPrintableExpirationDate());
			request.setPinblock(card.getNip());
			request.setEmvFullGradeIcc(card.getCriptograma());
		}
		// A pin block in the pinpad response replaces the one taken from the card read.
		if (pinpadResponseDTO.getPinBlock() != null) {
			request.setPinblock(pinpadResponseDTO.getPinBlock());
		}
		if (additionalDataRequestMessage instanceof VtolCrDbRequestMessage) {
			// Only non-null fields replace those of the request.
			VtolCrDbRequestMessage additional = (VtolCrDbRequestMessage) additionalDataRequestMessage;
			if (additional.getPlan() != null) {
				request.setPlan(additional.getPlan());
			}
			if (additional.getPayments() != null) {
				request.setPayments(additional.getPayments());
			}
			if (additional.getAuthorizationCode() != null) {
				request.setAuthorizationCode(additional.getAuthorizationCode());
			}
		}
		return request;
	}

	private TicketVtolDirect getTicket() {
		// The core's representation must be the TicketDataRepresentation set when the transaction
		// was opened.
		Representation representation = getContext().getBridgeCore().getRepresentation();
		return ((TicketDataRepresentation) representation).getTicket();
	}
}
