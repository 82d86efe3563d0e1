/*
 * Decides whether a VTOL message must be sent and stores that decision in the context as
 * isNeedSendMsgVtol. Any transaction that is not a return always needs it. A return needs it when
 * paid with one of five internal card types, when an external card's acquirer is enabled for
 * online returns at the ticket's store, or when isRefundProsa is true.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

public class ValidateDevolucionOnlineRule extends BusinessAbstractRule {
	private Logger logger = Logger.getLogger(ValidateDevolucionOnlineRule.class);

	protected String doIt(Context context) {
		final TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		Boolean isNeedSendMsgVtol = false;
		if (ticket.getType().is(TransactionSubtype.RETURN)) {
			
			final String cardType = context.getString("cardPaymentCardType");
			// All five internal card types need the message directly, with no acquirer check.
			final boolean isTarjetaInterna = cardType != null && (cardType.equalsIgnoreCase("dilisa")
					|| cardType.equalsIgnoreCase("dilisaSuburbia")
					|| cardType.equalsIgnoreCase("bancariaPropiaSuburbia")
					|| cardType.equalsIgnoreCase("bancariaPropia")
					|| cardType.equalsIgnoreCase("VALE_SUBURBIA"));
			
			if (isTarjetaInterna) {
				isNeedSendMsgVtol = true;
			}else{
				int adquiriente;
				LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
				StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
				// For external cards, the acquirer is derived from the card prefix and card type
				// and then checked against the store's online returns setting for the ticket's
				// store code.
				adquiriente = Util.getAdquiriente(prefix, cardType);
				logger.debug("context.getBool(ContextKeysLiverpool.IS_REFUND_PROSA, false):"+context.getBool("isRefundProsa", false));
				if(Util.isAdquirienteValido(adquiriente,ticket.getStoreCode(),  storeOptions.getDevolucionesOnline())||(context.getBool("isRefundProsa", false))){
					isNeedSendMsgVtol=true;
				}
			}
		}else isNeedSendMsgVtol=true;
		// The flag is written on every path and is false only for a non-internal return that has
		// neither a valid acquirer nor isRefundProsa set.
		context.put("isNeedSendMsgVtol", isNeedSendMsgVtol);
		return null;
	}
	
}
