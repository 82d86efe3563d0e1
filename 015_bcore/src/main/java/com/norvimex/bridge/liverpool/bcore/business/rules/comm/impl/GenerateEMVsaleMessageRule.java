/*
 * Builds a store-protocol EMV sale message on a fresh 1 KB buffer. It chooses the message type
 * from the ticket and several context flags, fills the store transaction number and the fixed
 * transaction code 60, then lets the base rule complete the message. isPuntosBmerCard reads the
 * card prefix or a context flag and is consulted twice in that choice.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang.StringUtils;

/**
 * Rule that generates an EMV sale message
 */
public class GenerateEMVsaleMessageRule extends GenerateVtolStoreMessageRule {
	
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		logger.error("ejecutando regla GenerateEMVsaleMessageRule");

		boolean isRev40 = context.getBool("cardPaymentPinpadReverseForty", false);
		
		vtolStoreMessage.setMessage(new ByteArrayOutputStream(1024));// 1kb

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// A ticket of type CANCEL_TRANSACTION counts as an eGlobal transaction; a null ticket
		// never does.
		boolean isEglobalTransaction = false;
		if(ticket!=null)
			if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
				isEglobalTransaction = true;
		
		boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);
		boolean puntosBmerAccepted = context.getBool("puntosBancomerAccepted", false);
		boolean esReverso = context.getBool("cardPaymentNormalReverse", false);
		
		
		// The first matching branch wins. For example, a non-cancel ticket with
		// cardPaymentPinpadReverseForty true, no reversal flag, no Puntos Bancomer flags and an
		// unflagged card reaches the isRev40 branch and gets type 4 with vtolStoreCreateEJReverse
		// FALSE, whereas a normal reversal gets type 4 with TRUE. Because esReverso is caught
		// earlier, only isRev40 reaches that later branch.
		if ((ticket!=null && 
				ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) 
				&& !esReverso
				&& !isRev40){
			vtolStoreMessage.setTipo_mensaje("6");
		} else if (isPuntosBmerCard(context) && (esReverso || isRev40)) {
			logger.error("entranto en MESSAGE_TYPE_PUNTOS_BANCOMER_CARD_REVERSE");
			logger.error("entranto en  esreverso"+esReverso);
			logger.error("entranto en  isRev40"+isRev40);
			vtolStoreMessage.setTipo_mensaje("3");
			context.put("vtolStoreCreateEJReverse", Boolean.FALSE);
		} else if (searchPuntosBancomer){
			logger.error("entranto en MESSAGE_TYPE_SEARCH_PUNTOS_BANCOMER");
			vtolStoreMessage.setTipo_mensaje("8");
		} else if (puntosBmerAccepted){
			vtolStoreMessage.setTipo_mensaje("9");
		} else if (isPuntosBmerCard(context)) {
			vtolStoreMessage.setTipo_mensaje("1");
		} else if(esReverso) {
			vtolStoreMessage.setTipo_mensaje("4");
			context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
		}else if(isEglobalTransaction) {
			vtolStoreMessage.setTipo_mensaje("7");
		} else if (isRev40 || esReverso) { // Reverso generado por Pinpad
			vtolStoreMessage.setTipo_mensaje("4");
			context.put("vtolStoreCreateEJReverse", Boolean.FALSE);
		} else {
			vtolStoreMessage.setTipo_mensaje("0");
		}

		if (ticket!=null) {
			// Cancellations send the original transaction number and other tickets their own
			// number, both zero-padded to six digits, so 123 becomes 000123. With no ticket, six
			// zeros are sent.
			if (isEglobalTransaction) {
				vtolStoreMessage.setIndicadores_1(StringUtils.leftPad(ticket.getOriginalTrxNumber(), 6, "0"));
			}else { // 4. Numero transaccion en tiendas/Indicadores 1
				vtolStoreMessage.setIndicadores_1(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber()
					.toString(), 6, "0"));
			}
		}else { // 4. Numero transaccion en tiendas/Indicadores 1
			vtolStoreMessage.setIndicadores_1(StringUtils.leftPad("", 6, "0"));
		}

		logger.error("aplico el reverso");
		// 5. Codigo transaccion/Indicador 2: Tipo de mensaje
		vtolStoreMessage.setCodigo_trasaccion("60");
		logger.error("termino el reverso"+ vtolStoreMessage);

		super.doItMessage(context, vtolStoreMessage);
		
		return null;
	}
	
	/**
	 * A prefix flagged for Puntos Bancomer wins. A missing or unflagged prefix falls back to the
	 * isPuntosBancomerCard context flag, which defaults to false.
	 */
	private boolean isPuntosBmerCard(Context context) {
		LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
		if (prefix != null && prefix.getPuntosBancomer()) {
			return prefix.getPuntosBancomer();
		}else return context.getBool("isPuntosBancomerCard", false);
	}
}
