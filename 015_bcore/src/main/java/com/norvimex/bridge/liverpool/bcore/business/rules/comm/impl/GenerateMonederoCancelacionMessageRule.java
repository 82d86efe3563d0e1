/*
 * Fills a VtolStoreMessage with transaction code 92 for the first ticket payment whose tender GSA
 * id matches the monedero voucher constant, or for the first payment of any tender when the ticket
 * is a virtual split. Before filling the message, it stores on the ticket the change left over by
 * that payment. It then passes the message to the parent rule's doItMessage. When no payment
 * qualifies, or packing fails, it puts null under "vtolStoreMessage" in the context, and the
 * parent step does not run.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GenerateMonederoCancelacionMessageRule extends GenerateVtolStoreMessageRule implements Rule {
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		// userName and transaction must be present with these types, while reverseMessage may be
		// absent and then defaults to false below.
		new ContextAssertions(context).mandatory("userName", String.class)
				.mandatory("transaction", TicketLiverpool.class).optional("reverseMessage", Boolean.class);

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		List payments = ticket.getPayments();
		// A null payment list falls through to clearing the message, just like a list with no
		// qualifying payment.
		if (payments != null) {
			Iterator iter = payments.iterator();
			while (iter.hasNext()) {
				PaymentTransaction payTx = (PaymentTransaction) iter.next();
				Integer gsaTenderId = ((TerminalTenderConfigLiverpool) payTx.getTender()).getGsaId();
				// With a virtual split the first payment qualifies whatever its tender is, so the
				// loop never looks past it.
				if ((gsaTenderId.intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) || ticket.isVirtualSplit()) {
					DecimalNumber change = calculateChange(ticket, payTx.getAmount());
					ticket.setChange(change);
					// Type 4 is sent when the context asks for a reverse, and type 0 otherwise.
					Boolean revMsg = context.getBoolean("reverseMessage", Boolean.FALSE);
					if (revMsg.booleanValue()) {
						vtolStoreMessage.setTipo_mensaje("4");
					} else {
						vtolStoreMessage.setTipo_mensaje("0");
					}
					vtolStoreMessage.setCodigo_trasaccion("92");
					Object userObj = context.get("userName");
					String userId = (String) userObj;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The block is 38 bytes: the operator id left-padded to 8 digits (1234 becomes
					// 00001234) packed into 4 bytes, the original transaction number packed into
					// 2, then 64 zero digits packed into 32.
					try {
						// Operator: 8 digits packed into 4 bytes
						bos.write(PackUtil.getPackedValue(StringUtils.leftPad(userId, 8, "0"), 4, true));
						// Original transaction number: 4 digits packed into 2 bytes
						bos.write(PackUtil.getPackedValue(StringUtils.leftPad(ticket.getOriginalTrxNumber(), 4, "0"), 2, true));
						bos.write(PackUtil.getPackedValue(StringUtils.rightPad("", 64, "0"), 32, true));
						vtolStoreMessage.setInfo_gral_t2(bos.toByteArray());
					} catch (BcBusinessException e) {
						logger.error("GenerateMonederoCancelacionMessageRule - Error: " + e, e);
						context.put("vtolStoreMessage", null);
						return null;
					} catch (IOException e) {
						logger.error("GenerateMonederoCancelacionMessageRule - Error: " + e, e);
						context.put("vtolStoreMessage", null);
						return null;
					} catch (Exception e) {
						logger.error("GenerateMonederoCancelacionMessageRule - Error: " + e, e);
						context.put("vtolStoreMessage", null);
						return null;
					}
					vtolStoreMessage.setConsecutivo_debito("1");

					super.doItMessage(context, vtolStoreMessage);
					// Returning here means only the first qualifying payment produces a message.
					return null;
				}
			}
		}
		context.put("vtolStoreMessage", null);
		return null;
	}

	/**
	 * Calculates the change as the voucher amount minus the ticket total, never below zero.
	 * 
	 * @param ticket
	 * @param totalVale
	 */
	private DecimalNumber calculateChange(Ticket ticket, DecimalNumber totalVale) {

		// Using the absolute total makes a negative total count the same as a positive one: a
		// voucher of 500.00 against a total of -350.00 gives 150.00, while 200.00 against 350.00
		// gives -150.00, which is floored to 0.
		DecimalNumber transactionTotalAux = ticket.getTotal().abs();
		DecimalNumber change = totalVale.sub(transactionTotalAux);
		if (change.less(DecimalNumber.ZERO)) {
			change = DecimalNumber.ZERO;
		}

		return change;
	}

}
