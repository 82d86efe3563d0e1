/*
 * Resumes a card payment flow that was paused and serialized into the operator session, so a
 * follow-up request (confirmation, telephonic authorization, PIN block or cancellation) can
 * continue it. It reads the map that SaveSerializedCardPaymentDataRule stores under
 * cardPaymentData and checks that the requested step matches a pending need. It then clears the
 * session entry and copies the saved values back into the context. For cancel transactions it
 * first puts the separately saved payment list back onto the ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class RestoreCardPaymentContextRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(RestoreCardPaymentContextRule.class);

	@Override
	protected String doIt(Context context) {		
		
		OperatorSession session = (OperatorSession) context.get("session");

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		Map cardPaymentData = (Map) session.getSerializedOptions()
				.get("cardPaymentData");		
		
		//restore de pagos de la transaccion de cancelacion
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			this.restoreCancelEglobalContext(ticket, session);
		}
		
		// Si no hay nada serializado, terminamos rule en cancelacion o lanzamos excepcion
		if (cardPaymentData == null) {
			if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
				return null;
			}else {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MESSAGE_FIELD);	
			}			
		}

		String step = context.getString("cardPaymentStep");

		Boolean telephonic = (Boolean) cardPaymentData.get("cardPaymentNeedTelephonic");
		// A missing flag counts as false.
		boolean isTelephonic = telephonic != null && telephonic.booleanValue();

		Boolean confirm = (Boolean) cardPaymentData.get("cardPaymentNeedConfirm");
		boolean isConfirm = confirm != null && confirm.booleanValue();

		boolean isCancelTrx = ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);

		Boolean pinBlock = (Boolean) cardPaymentData.get("cardPaymentNeedPinBlock");
		boolean isPinBlock = pinBlock != null && pinBlock.booleanValue();

		// si no tenemos el tipo de paso correcto
		// (confirm, telefonico, pin o cancelacion eglobal), lanzamos excepcion
		boolean incorretStep = true;
		// Each step name is accepted only together with its matching flag. For example, step
		// cardPaymentTelephonic with cardPaymentNeedTelephonic absent or false is rejected, while
		// cardPaymentCancelEglobal depends only on the ticket being a cancel transaction.
		if ((step.equals("cardPaymentConfirm") && isConfirm)
				|| (step.equals("cardPaymentTelephonic") && isTelephonic)
				|| ((step.equals("cardPaymentPinBlock") && isPinBlock ))
				|| ((step.equals("cardPaymentCancelEglobal") && isCancelTrx ))) {
			incorretStep = false;
		}

		if (incorretStep) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MESSAGE_FIELD);
		}

		// The entry is cleared only after the step is validated, so a rejected request leaves the
		// paused payment in the session for a retry. Once it is cleared, a repeated non-cancel
		// request fails at the null check.
		session.getSerializedOptions().set("cardPaymentData", null);

		// Keys from here on are put even when the saved value is null.
		context.put("cardPaymentResponseDto",
				cardPaymentData.get("cardPaymentResponseDto"));

		context.put("tenderConfig", cardPaymentData.get("tenderConfig"));
		context.put("terminalTenderConfig",
				cardPaymentData.get("terminalTenderConfig"));
		context.put("cardPaymentResponseMap",
				cardPaymentData.get("cardPaymentResponseMap"));
		context.put("cardPaymentPlan",
				cardPaymentData.get("cardPaymentPlan"));
		context.put("forceKeys", cardPaymentData.get("forceKeys"));
		context.put("entryMethod", cardPaymentData.get("entryMethod"));
		context.put("cardPrefix", cardPaymentData.get("cardPrefix"));

		context.put("totalAtPayment",
				cardPaymentData.get("totalAtPayment"));
		context.put("realAmount", cardPaymentData.get("realAmount"));
		context.put("paymentAmount", cardPaymentData.get("paymentAmount"));
		// This key, and also crmStrings, pinpadSerial, isNipSeted, getInfoTransaction and account,
		// is put only when saved non-null, so any earlier context value survives when the saved
		// one is absent.
		if (cardPaymentData.get("paymentAmountPuntos") != null) {
			context.put("paymentAmountPuntos",
					cardPaymentData.get("paymentAmountPuntos"));
		}
		context.put("cardPaymentCardType",
				cardPaymentData.get("cardPaymentCardType"));

		context.put("puntosBancomerDto",
				cardPaymentData.get("puntosBancomerDto"));
		context.put("puntosMasterCardDto",
				cardPaymentData.get("puntosMasterCardDto"));
		
		// The need flags are restored for later rules; cardPaymentNeedPinBlock is read for step
		// validation but is not put back into the context.
		context.put("cardPaymentNeedTelephonic",
				cardPaymentData.get("cardPaymentNeedTelephonic"));
		
		context.put("cardPaymentNeedConfirm",
				cardPaymentData.get("cardPaymentNeedConfirm"));
		
		//Si no existe crmString, no se restaura su valor en el context
		if(cardPaymentData.get("crmStrings") != null){
			context.put("crmStrings",
					cardPaymentData.get("crmStrings"));
		}

		logger.error(new StringBuffer().append("cardPaymentData.get(ContextKeysLiverpool.PINPAD_SERIAL):").append(cardPaymentData.get("pinpadSerial")).toString());


		
		if (cardPaymentData.get("pinpadSerial") != null) {
			context.put("pinpadSerial",
					cardPaymentData.get("pinpadSerial"));
		}	    

		logger.error(new StringBuffer().append("cardPaymentData.get(ContextKeysLiverpool.IS_NIP_SETED):").append(cardPaymentData.get("isNipSeted")).toString());


		if (cardPaymentData.get("isNipSeted") != null) {
			context.put("isNipSeted",
					cardPaymentData.get("isNipSeted"));
		}

		if(cardPaymentData.get("getInfoTransaction")!=null) {
			context.put("getInfoTransaction", cardPaymentData.get("getInfoTransaction"));
		}

		if(cardPaymentData.get("account") != null){
			context.put("account", cardPaymentData.get("account"));
		}

		return null;
	}
	/**
	 * Restore Transaccion de cancelacion Eglobal
	 */
	private void restoreCancelEglobalContext(TicketLiverpool ticket, OperatorSession session) {
		List eglobalPaymentsCanceledList = (List)session.getSerializedOptions().get("eglobalPaymentsCanceledList");
		if(eglobalPaymentsCanceledList != null) {
			ticket.setPayments(eglobalPaymentsCanceledList);
		}		
		session.getSerializedOptions().set("eglobalPaymentsCanceledList", null);
	}

}
