/*
 * Fills a VtolStoreMessage for an optica cancellation from the ticket in the context and passes it
 * to the parent rule's doItMessage. It uses transaction code 76 when the ticket's additional
 * subtype is SALE_NORMAL and 77 otherwise. Only the non-SALE_NORMAL case carries an amount. Both
 * cases carry the optica account reference and a 38-byte info_gral_t2 block made of operator id,
 * transaction number and zero padding.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class GenerateOpticaCancelacionMessageRule extends GenerateVtolStoreMessageRule {

	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		new ContextAssertions(context).mandatory("userName", String.class)
				.mandatory("transaction", TicketLiverpool.class).optional("reverseMessage", Boolean.class);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// Without a reverseMessage entry the message type is 0, and with true it is 4.
		Boolean revMsg = context.getBoolean("reverseMessage", Boolean.FALSE);
		if (revMsg.booleanValue()) {
			vtolStoreMessage.setTipo_mensaje("4");
		} else {
			vtolStoreMessage.setTipo_mensaje("0");
		}

		TransactionSubtype subtype = ticket.getAdditionalSubType();
		if (subtype.is(TransactionSubtypeLiverpool.SALE_NORMAL)) {
			vtolStoreMessage.setCodigo_trasaccion("76");
		} else {
			vtolStoreMessage.setCodigo_trasaccion("77");
		}
		// The amount field is left untouched for SALE_NORMAL; otherwise the total is sent as
		// digits only, so 1234.50 becomes 123450 once '.', ',' and '|' are stripped.
		DecimalNumber total = DecimalNumber.ZERO;
		if (!subtype.is(TransactionSubtypeLiverpool.SALE_NORMAL)) {
			total = ticket.getTotal().newScale();
			vtolStoreMessage.setMonto_regular(total.newScale().toString().replaceAll("[.|,]", ""));
		}
		String accountNumber = ticket.getOpticaAccountNumber();
		vtolStoreMessage.setReferencia_ACC(accountNumber);

		Object userObj = context.get("userName");
		String userId = (String) userObj;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The operator id and the transaction number are each left-padded with zeros (7 becomes
		// 0007) before being packed into 4 and 2 bytes, followed by 64 zero digits packed into 32
		// bytes.
		try {
			// Operator: 8 digits packed into 4 bytes
			bos.write(PackUtil.getPackedValue(StringUtils.leftPad(userId.toString(), 8, "0"), 4, true));
			// Transaction number: 4 digits packed into 2 bytes
			bos.write(PackUtil.getPackedValue(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber().toString(), 4, "0"), 2,
					true));
			bos.write(PackUtil.getPackedValue(StringUtils.rightPad("", 64, "0"), 32, true));
			vtolStoreMessage.setInfo_gral_t2(bos.toByteArray());
		} catch (BcBusinessException e) {
			logger.error("Error: " + e, e);
		} catch (IOException e) {
			logger.error("Error: " + e, e);
		} catch (Exception e){
			logger.error(e,e);
		}

		// Unlike the monedero cancellation rule, a packing failure above is only logged, and this
		// step still runs without this rule having set info_gral_t2.
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}

}
