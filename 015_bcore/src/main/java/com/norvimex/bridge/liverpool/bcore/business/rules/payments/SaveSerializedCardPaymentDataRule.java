/*
 * Pauses a card payment by packing its context values into one map and storing it in the operator
 * session under cardPaymentData, where RestoreCardPaymentContextRule picks it up on the follow-up
 * request. For cancel transactions it first saves the ticket's payment list separately. When
 * eglobalCancelingCards is true, the rule stops after that step without writing card data. The
 * stored map replaces any earlier one.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SaveSerializedCardPaymentDataRule extends BusinessAbstractRule {
	
	private Logger logger = Logger.getLogger(SaveSerializedCardPaymentDataRule.class);

	@Override
	protected String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		// Defaults to false when the key is missing, in which case the card data is saved.
		boolean cancelingCard = context.getBool("eglobalCancelingCards", false);
		
		// Guardamos los pagos de la transacción de cancel transacción
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			// This list is saved even when cancelingCard is true, because the early return comes
			// after this step; RestoreCardPaymentContextRule later puts it back on the ticket.
			session.getSerializedOptions().set("eglobalPaymentsCanceledList", ticket.getPayments());
		}
		
		if(cancelingCard) {
			return null;
		}

		// A new map is built each time, so keys from an earlier pause are not carried over.
		Map cardPaymentData = new HashMap();
		
		cardPaymentData.put("cardPaymentResponseDto", context.get("cardPaymentResponseDto"));

		cardPaymentData.put("cardPrefix", context.get("cardPrefix"));
		
		cardPaymentData.put("tenderConfig", context.get("tenderConfig"));
		cardPaymentData.put("terminalTenderConfig", context.get("terminalTenderConfig"));
		
		cardPaymentData.put("cardPaymentResponseMap", context.get("cardPaymentResponseMap"));
		
		cardPaymentData.put("cardPaymentPlan", context.get("cardPaymentPlan"));
		
		cardPaymentData.put("forceKeys", context.get("forceKeys"));
		cardPaymentData.put("entryMethod", context.get("entryMethod"));
		
		cardPaymentData.put("totalAtPayment", context.get("totalAtPayment"));
		cardPaymentData.put("realAmount", context.get("realAmount"));
		cardPaymentData.put("paymentAmount", context.get("paymentAmount"));		
		cardPaymentData.put("cardPaymentCardType", context.get("cardPaymentCardType"));
		
		// Optional values are added only when non-null, so the restore rule's null checks skip
		// them and leave the matching context entries untouched.
		if(context.get("paymentAmountPuntos") != null) {
			cardPaymentData.put("paymentAmountPuntos", context.get("paymentAmountPuntos"));
		}
		
		//Mensaje de fallo en el procesamiento del tajeton 
		cardPaymentData.put("cardPaymentReverseMessage", 
				context.get("cardPaymentReverseMessage"));
		
		cardPaymentData.put("puntosBancomerDto", context.get("puntosBancomerDto"));
		cardPaymentData.put("puntosMasterCardDto", context.get("puntosMasterCardDto"));
		
		cardPaymentData.put("cardPaymentNeedTelephonic", context.get("cardPaymentNeedTelephonic"));
								
		cardPaymentData.put("cardPaymentNeedConfirm", context.get("cardPaymentNeedConfirm"));
		
		// Saved so the restore rule can accept the cardPaymentPinBlock step; it is checked there
		// but not copied back into the context.
		cardPaymentData.put("cardPaymentNeedPinBlock", context.get("cardPaymentNeedPinBlock"));
		
		
		//Si no existe crmString, no se guarda en serializado
		if(context.get("crmStrings") != null){
			cardPaymentData.put("crmStrings", context.get("crmStrings"));
		}

		logger.error(new StringBuffer().append("context.get(ContextKeysLiverpool.PINPAD_SERIAL):").append((Object) context.get("pinpadSerial")).toString());

		if(context.get("pinpadSerial") != null){
			cardPaymentData.put("pinpadSerial", context.get("pinpadSerial"));
		}

		logger.error(new StringBuffer().append("context.get(ContextKeysLiverpool.IS_NIP_SETED):").append((Object) context.get("isNipSeted")).toString());

		if(context.get("isNipSeted") != null){
			cardPaymentData.put("isNipSeted", context.get("isNipSeted"));
		}

		if(context.get("getInfoTransaction") != null){
			cardPaymentData.put("getInfoTransaction", context.get("getInfoTransaction"));
		}
		String cardType = (String)context.get("cardPaymentCardType");
		// The account is kept only for the card types bancariaPropia and dilisa. For example, a
		// cardPaymentCardType of null or any other string drops the account, and the restore rule
		// then leaves the context's account unchanged.
		if(context.get("account") !=null && cardType!=null && (cardType.equals("bancariaPropia")||cardType.equals("dilisa"))) {
			cardPaymentData.put("account", context.get("account"));
		}

		session.getSerializedOptions().set("cardPaymentData", cardPaymentData);

		return null;
		
	}
}
