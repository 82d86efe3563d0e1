/*
 * Builds a store message for a SOMS order with message type "0", the ticket's SOMS account
 * reference, a transaction code chosen from the context's transactionSubtype, and a 15-character
 * operator/store field. It then hands the message to the parent rule's doItMessage. When
 * isReturnHipotecaVerdeWithoutSoms is set, it only records that flag on the ticket and returns
 * early. In that case it skips the remaining fields and does not call the parent.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;

public class GenerateSomsMessageRule extends GenerateVtolStoreMessageRule implements Rule {
	protected String doItMessage(Context ctx, VtolStoreMessage msg){
		ContextAssertions assertions = new ContextAssertions(ctx);
		assertions.
		mandatory("transaction", TicketLiverpool.class).
		mandatory("userName", String.class).
		mandatory("transactionSubtype", TransactionSubtype.class);		
		msg.setTipo_mensaje("0");
		TicketLiverpool ticket = (TicketLiverpool)ctx.get("transaction");
		msg.setReferencia_ACC(ticket.getSomsOrder().getSomsAccountNumber());
		TransactionSubtype subType = (TransactionSubtype)ctx.get("transactionSubtype");
		Boolean isReturnHipotecaVerdeWithoutSoms = ctx.getBoolean("isReturnHipotecaVerdeWithoutSoms",Boolean.FALSE);
		// The flag is stored on the ticket before the early return, so it is kept in both paths.
		// On return only the message type and account reference have been set.
		ticket.setTrxHipotecaVerdeWhitoutSoms(isReturnHipotecaVerdeWithoutSoms);
		if(Boolean.TRUE.equals(isReturnHipotecaVerdeWithoutSoms)){
			return null;
		}
		// The subtype is compared by identity, not with is(). Sales get "93", refunds get "95",
		// and other subtypes leave the code unset.
		if(subType == TransactionSubtypeLiverpool.SALE_SOMS || subType==TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE) {
			msg.setCodigo_trasaccion("93");			
		} else if (subType == TransactionSubtypeLiverpool.REFUND_SOMS || subType == TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE || subType==TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE) {
			msg.setCodigo_trasaccion("95");			
		}
		// Parsing and re-padding normalises the store code to at least 3 digits, so "0045" becomes
		// 45 and then "045". A non-numeric code throws NumberFormatException.
		Integer storeCodeNumber = Integer.valueOf(ticket.getStoreCode());
		String storeCode = StringUtils.leftPad(storeCodeNumber.toString(),3, "0");
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)ctx.get("storeOptions");
		String storeCodeInfoGralTerminos = Util.getStoreCodeInfoGral(storeCode, slo.isTienda4DigitosInfoGralTerminos());
		logger.error(new StringBuffer().append("store Info_Gral_Terminos: ").append(storeCodeInfoGralTerminos).toString());
		String userName = (String)ctx.get("userName");
		String operator = StringUtils.leftPad(userName, (8), ("0"));
		// The operator is zero-filled to 8 characters, the store code is appended, and the result
		// is zero-filled on the right to 15. Unlike the confirmation field, no indicator digit is
		// added.
		msg.setInfo_gral_terminos(StringUtils.rightPad(new StringBuffer().append(operator).append(storeCodeInfoGralTerminos).toString(), (15), ("0")));
		msg.setConsecutivo_debito("1");
		super.doItMessage(ctx, msg);
		return null;
	}
}
