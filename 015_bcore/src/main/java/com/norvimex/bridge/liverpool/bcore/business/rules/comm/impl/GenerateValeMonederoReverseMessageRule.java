/*
 * Builds the reverse message for a monedero (store-value card) payment by filling a
 * VtolStoreMessage from the ticket, the payment and context values, then passing it to the parent
 * rule's doItMessage. Only sale, return and payment-on-account tickets get a message; any other
 * type clears "vtolStoreMessage" in the context and stops. The transaction code depends on the
 * ticket type, the robust-monedero store option and the monedero account type. The method builds a
 * 76-digit field 38 from a user or waiter id, the ticket number and zero padding, then packs it.
 * It also marks "vtolStoreCreateEJReverse" in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Generate Vtol Store Reverse Message for Monedero Vir/Fisico
 * 
 */
public class GenerateValeMonederoReverseMessageRule extends GenerateVtolStoreMessageRule {

	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		new ContextAssertions(context).optional("paymentAmount", DecimalNumber.class)
				.optional("reversePayment", Boolean.class);
		InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// For any other ticket type no message is produced: the context entry is set to null and
		// the method returns before touching the payment.
		if (!ticket.getType().is(TransactionSubtypeLiverpool.SALE)
				&& !ticket.getType().is(TransactionSubtypeLiverpool.RETURN)
				&& !ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {

			context.put("vtolStoreMessage", null);
			return null;
		}

		PaymentTransaction paymentTransaction = (PaymentTransaction) context.get("paymentTransaction");

		// Without a payment in the context, the ticket's payments are scanned for the vale
		// monedero tender; the loop does not stop on a match, so the last matching payment is the
		// one kept.
		if (paymentTransaction == null) {
			// Get payment transaction
			List payments = ticket.getPayments();
			Iterator iPayments = payments.iterator();

			while (iPayments.hasNext()) {
				PaymentTransaction paymentTransactionAux = (PaymentTransaction) iPayments.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransactionAux
						.getTender();
				if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					paymentTransaction = paymentTransactionAux;
				}
			}
		}

		vtolStoreMessage.setTipo_mensaje("4"); // VENTAS
		// The account type is taken from the context first, then the ticket's monedero account
		// type, then its general account type, and it can still end up null.
		Integer accountTypeMonedero = (Integer) context.get("accountTypeMonedero");
		if (accountTypeMonedero == null) {
			accountTypeMonedero = ticket.getMonederoAccountType();
		}
		if (accountTypeMonedero == null) {
			accountTypeMonedero = ticket.getAccountType();
		}

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		String account = (String) context.get("account");
		// For e-wallet payments the reference account comes from the payment's own additional data
		// instead of the context.
		Boolean isEwallet = (Boolean) paymentTransaction.getAdditionalData("ad_isEWallet");
		if (isEwallet != null && isEwallet)
			account = (String) paymentTransaction.getAdditionalData("account");

		if (ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
			// The vale electronic path needs the robust-monedero option, a known account type, and
			// a ticket that is not itself a monedero sale; otherwise the plain credit-account code
			// "2" is used.
			if (storeOptions.isEnabledMonederoRobustecido() && accountTypeMonedero != null && !ticket
					.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
				// Venta Vale Electrónico
				if (accountTypeMonedero
						.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0
						|| accountTypeMonedero
								.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0) {
					// DILISA and LPC account types share code "33"; every other account type is
					// treated as a third-party card.
					vtolStoreMessage.setCodigo_trasaccion("33"); // DILISA
				} else {
					vtolStoreMessage.setCodigo_trasaccion("23"); // Terceros
				}

				// Card data comes from the context DTO, falling back to the DTO stored on the
				// payment; each track is copied only when present, so the message keeps any value
				// it already had.
				if (inputDTO == null && paymentTransaction.getAdditionalData("ad_InputDto") != null) {
					inputDTO = (InputMessageLiverpoolDTO) paymentTransaction.getAdditionalData("ad_InputDto");
				}
				if (inputDTO != null) {
					if (inputDTO.getTrack2() != null) {
						vtolStoreMessage.setTrack2(inputDTO.getTrack2());
					}
					if (inputDTO.getTrack1() != null) {
						vtolStoreMessage.setInfo_gral_t3(inputDTO.getTrack1());
					}
					if (inputDTO.getCvv2() != null) {
						vtolStoreMessage.setCvv2(inputDTO.getCvv2());

					}
				}
			} else {
				vtolStoreMessage.setCodigo_trasaccion("2"); // Venta Cta Crédito
			}
		} else {
			// Devolución Vale Electrónico
			if (Util.isNewFunctionMonedero(storeOptions.isEnabledMonederoRobustecido(), accountTypeMonedero)) {
				// Nueva función
				vtolStoreMessage.setTrack2(this.populateTrack2(inputDTO));
				// Same DILISA/LPC split as for sales, but with the return codes "36" and "26".
				if (accountTypeMonedero
						.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0
						|| accountTypeMonedero
								.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0) {
					vtolStoreMessage.setCodigo_trasaccion("36"); // DILISA
				} else {
					vtolStoreMessage.setCodigo_trasaccion("26"); // Terceros
				}
			} else {
				vtolStoreMessage.setCodigo_trasaccion("32"); // Devolución Cta Crédito
			}
		}
		vtolStoreMessage.setReferencia_ACC(account);
		context.put("vtolStoreCreateEJReverse", Boolean.TRUE);

		DecimalNumber total = ticket.getTotal();
		// Dots, commas and pipes are stripped from the total's text, so "125.50" is sent as
		// "12550".
		vtolStoreMessage.setMonto_regular(total.toString().replaceAll("[.|,]", ""));

		String userName = (String) context.get("userName");
		if (context.get("userName") != null) {
			userName = (String) context.get("userName");
		}
		// Pads the user name on the left to 8 characters, so "123" becomes "00000123"; longer
		// names are not cut.
		userName = StringUtils.leftPad(userName, 8, '0');

		if (!ticket.isEmployeeTransaction()) {
			// Because && binds tighter than ||, a restaurant sale always qualifies, while delivery
			// sales and refunds qualify only when food was selected.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
					|| (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
							|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
							&& ticket.getDeliverySelectedFood() != null && ticket.getDeliverySelectedFood()) {
				if (ticket.getRestaurantData() != null && ticket.getRestaurantData().getMesero() != null) {
					// The waiter id replaces the user name and gets the same 8-character zero
					// padding.
					userName = new StringBuffer().append(ticket.getRestaurantData().getMesero()).append("").toString();
					userName = StringUtils.leftPad(userName, 8, "0");
				}
			}
		}

		String ticketNumber = ticket.getTransactionID().getTransactionNumber().toString();
		String campoDe38 = userName;
		// Field 38 starts with the 8-character user, followed by the ticket number padded to 4
		// digits, e.g. "00000123" + "0057".
		ticketNumber = StringUtils.leftPad(ticketNumber, 4, '0');
		campoDe38 = new StringBuffer().append(campoDe38).append(ticketNumber).toString();
		
		if (ticket.getItems() != null && ticket.getItems().size() > 0) {
			campoDe38 = new StringBuffer().append(campoDe38).append(StringUtils.repeat("0", 8)).toString();
			campoDe38 = new StringBuffer().append(campoDe38).append("0000").toString();
		}
		
		// After the 12 zeros added for tickets with items, the value is zero-padded on the right
		// to 76 digits. It is then packed as field 38. A packing failure is only logged, which
		// leaves info_gral_t2 unset.
		campoDe38 = StringUtils.rightPad(campoDe38, 76, '0');
		try {
			vtolStoreMessage.setInfo_gral_t2(PackUtil.getPackedValue(campoDe38, 38, true));
		} catch (Exception e) {
			logger.error(new StringBuffer().append("error: ").append(e).toString(), e);
		}
		vtolStoreMessage.setConsecutivo_debito("1");

		// The parent rule runs only after all fields above are set; its result is discarded and
		// null is returned.
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}
}
