/*
 * Fills a VtolStoreMessage for an optica sale or refund and hands it to the parent rule's
 * doItMessage. The message type follows the opticaReverse flag, and the transaction code follows
 * the transactionSubtype entry in the context. info_gral_t3 is always a block of packed zeros.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import org.apache.commons.lang.StringUtils;

public class GenerateOpticaMessageRule extends GenerateVtolStoreMessageRule implements Rule {
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).mandatory("userName", String.class)
				.mandatory("transactionSubtype", TransactionSubtype.class);
		// opticaReverse is not asserted, so when it is absent the type defaults to 0.
		Boolean opclogData = context.getBoolean("opticaReverse", Boolean.FALSE);
		if (opclogData.booleanValue()) {
			vtolStoreMessage.setTipo_mensaje("4");
		} else {
			vtolStoreMessage.setTipo_mensaje("0");
		}

		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		// Subtypes are compared by reference, so only the SALE_OPTICA and REFUND_OPTICA constants
		// themselves set a code (72 and 74), and any other subtype leaves codigo_trasaccion as it
		// was.
		if (subtype == TransactionSubtypeLiverpool.SALE_OPTICA) {
			vtolStoreMessage.setCodigo_trasaccion("72");
		} else if (subtype == TransactionSubtypeLiverpool.REFUND_OPTICA) {
			vtolStoreMessage.setCodigo_trasaccion("74");
		}
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		String accountNumber = ticket.getOpticaAccountNumber();
		vtolStoreMessage.setReferencia_ACC(accountNumber);
		// 206 zero digits packed into 103 bytes for info_gral_t3
		try {
			// If packing throws, the error is ignored, info_gral_t3 keeps its previous value, and
			// the parent step still runs.
			vtolStoreMessage.setInfo_gral_t3(PackUtil.getPackedValue(StringUtils.leftPad("", 206, "0"), 103, true));
		} catch (Exception e) {

		}
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}

}
