/*
 * Builds a store message for a SOMS order from the ticket in the context, then passes it to the
 * parent rule's doItMessage and returns null. The message type is "4" when the somsReverse flag is
 * set and "0" otherwise. The subtype picks the transaction code, and a gifts plan of type "4" can
 * override that code. The method also sets the account reference, the unsigned amount, a
 * 15-character operator/store/indicator field and the item list. For SALE_SOMS tickets with a
 * gifts plan it adds a fixed-width names block. The context must hold transaction, userName and
 * storeOptions.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GenerateSomsConfirmationMessageRule extends GenerateVtolStoreMessageRule {
	protected String doItMessage(Context ctx, VtolStoreMessage msg){
		ContextAssertions assertions = new ContextAssertions(ctx);
		assertions.
		mandatory("transaction", TicketLiverpool.class).
		mandatory("userName", String.class).
		optional("somsReverse", Boolean.class);
		logger.error("Inicia GenerateSomsConfirmationMessageRule...");	
		// A missing somsReverse counts as false.
		Boolean somsReverse = ctx.getBoolean("somsReverse", Boolean.FALSE);
		if (somsReverse) {
			msg.setTipo_mensaje("4");
		} else {
			msg.setTipo_mensaje("0");
		}
		TicketLiverpool ticket = (TicketLiverpool)ctx.get("transaction");
		msg.setReferencia_ACC(ticket.getSomsOrder().getSomsAccountNumber());
		TransactionSubtype subType = ticket.getAdditionalSubType();
		// For the lleva-devuelve sale subtype, the linked ticket's SOMS account replaces the
		// ticket's own, but only when that linked order exists.
		if(subType.is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE) && ticket.getTicketLlevaDevuelve() != null && ticket.getTicketLlevaDevuelve().getSomsOrder() != null) {
			msg.setReferencia_ACC(ticket.getTicketLlevaDevuelve().getSomsOrder().getSomsAccountNumber());
		}
		// Sale subtypes get code "94" and refund subtypes, including REFUND_HIPOTECA_VERDE, get
		// "96". Any other subtype leaves the code unset here.
		if(subType.is(TransactionSubtypeLiverpool.SALE_SOMS) || subType.is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) {
			msg.setCodigo_trasaccion("94");			
		} else if (subType.is(TransactionSubtypeLiverpool.REFUND_SOMS) || subType.is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE) || subType.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
			msg.setCodigo_trasaccion("96");			
		}
		logger.error(new StringBuffer().append("Codigo de Transaccion: ").append(msg.getCodigo_trasaccion()).toString());
		// A gifts plan of type "4" forces "94" even when the subtype had set the refund code "96".
		if(ticket.getGiftsPlan()!=null && ticket.getGiftsPlan().getTypePlan()!=null && ticket.getGiftsPlan().getTypePlan().equals("4"))
			msg.setCodigo_trasaccion("94");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)ctx.get("storeOptions");
		// The sign is dropped and the amount is fixed to two decimals, then '.', ',' and '|' are
		// stripped. For example, -123.5 becomes 123.50 and then "12350".
		DecimalNumber total  = ticket.getTotal().abs().newScale(2);
		msg.setMonto_regular(total.toString().replaceAll("[.|,]", ""));
		// Fails fast if the store code is not numeric
		Integer.valueOf(ticket.getStoreCode());
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)ctx.get("storeOptions");
		String store = Util.getStoreCodeInfoGral(ticket.getStoreCode(), slo.isTienda4DigitosInfoGralTerminos());
		logger.error(new StringBuffer().append("store Info_Gral_Terminos: ").append(store).toString());
		String userName = (String)ctx.get("userName");
		// The user name is zero-filled on the left to 8 characters, so "jdoe" becomes "0000jdoe".
		// Longer names pass through unchanged.
		String operator = StringUtils.leftPad(userName, 8, "0");
		String indicadorHV  = "0";
		// The indicator becomes "1" if any payment carries a returnHipotecaVerdeSelected entry in
		// its additional data.
		if(ticket!=null && ticket.getPayments()!=null) {
			Iterator it = ticket.getPayments().iterator();
			while(it.hasNext()){
				PaymentTransaction payment = (PaymentTransaction) it.next();
				if(payment.getAdditionalData().get("returnHipotecaVerdeSelected")!=null) {
					indicadorHV = "1";
				}
			}		
		}
		store = Util.getStoreCodeInfoGral(store, slo.isTienda4DigitosInfoGralTerminos());
		// Operator, store and indicator are concatenated and zero-filled on the right to 15
		// characters. rightPad does not cut a longer value.
		msg.setInfo_gral_terminos(StringUtils.rightPad(new StringBuffer().append(operator).append(store).append(indicadorHV).toString(),15, "0"));
		try {
			// Only non-annulled items are listed. A failure is logged and leaves info_gral_t2
			// unset, and the message is still completed.
			msg.setInfo_gral_t2(createItemList(ticket.getItemsWithoutAnnulled(), msg.getTipo_mensaje(), ticket, 37, null));
		} catch (IOException e1) {
			logger.error(e1, e1);
		} catch (Exception e1) {
			logger.error(e1, e1);
		}
		// A failure here, including the INVALID_DATA raised for bad names, is logged and does not
		// stop the message.
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS) && ticket.getGiftsPlan()!=null) {
			try {
				msg.setInfo_gral_t3(createNamesMessage(ticket));
			} catch(Exception e) {
				logger.error(new StringBuffer().append("Error mensaje soms mesa de regalos: ").append(e).toString(), e);
			}
		}
		msg.setConsecutivo_debito("1");
		// The parent runs only after every field above has been set.
		super.doItMessage(ctx, msg);
		return null;
	}
	/**
	 * Produces "father:mother:name:::email:", with a null email written as empty. All three names
	 * must be letters and spaces only, otherwise INVALID_DATA is thrown. The text is cut or
	 * space-padded to 103 characters, and ISO-8859-1 gives one byte per character, so the result
	 * is always 103 bytes.
	 */
	private byte[] createNamesMessage(TicketLiverpool tLivepool) throws Exception {
		String message = "";
		String email = tLivepool.getGiftsPlan().getEmail();
		if(email==null)
			email = "";
		String fatherSurname = tLivepool.getGiftsPlan().getFatherSurname();
		String motherSurname = tLivepool.getGiftsPlan().getMotherSurname();
		String name = tLivepool.getGiftsPlan().getName();
		if(StringUtils.isAlphaSpace(fatherSurname) && StringUtils.isAlphaSpace(motherSurname) && StringUtils.isAlphaSpace(name)){
			message = new StringBuffer().append(fatherSurname).append(":").append(motherSurname).append(":").append(name).append(":::").append(email).append(":").toString();
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATA, new Object[0]);
		}
		return StringUtils.rightPad(StringUtils.left(message, 103), 103,  ' ').getBytes("ISO-8859-1");
 	}
}
