/*
 * Builds the VtolStoreMessage for paying with an open gift plan. doItMessage asserts the ticket
 * and rejects plan types 2 and 3 with a business exception before filling any other field. It then
 * sets the plan reference, transaction code 20, the absolute balance as amount, and a packed T2
 * field listing each ticket item as a code and quantity pair. Finally it delegates to
 * super.doItMessage and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Genera el mensaje de Regalo Abierto.
 */
public class GenerateRegaloAbiertoMessagesRule extends GenerateVtolStoreMessageRule implements Rule {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	public String doItMessage(Context context, VtolStoreMessage message) {
		new ContextAssertions(context)
        	.mandatory("transaction", TicketLiverpool.class);
		
		message.setTipo_mensaje("0");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// Los planes de tipo 2 y 3 no se permiten
		if(ticket.getGiftsPlan().getTypePlan() != null && ( ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") || ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3")))
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_IN_ELECTRONIC_GIFT);
		// The padding uses NUL characters, not zeros, so reference "987" gets nine '\0' characters
		// in front to reach 12.
		String accountNumber =StringUtils.leftPad(ticket.getGiftsPlan().getGiftsPlanReference().toString(),12 , '\0');
		message.setReferencia_ACC(accountNumber);
		message.setCodigo_trasaccion("20");
		// abs turns a negative balance positive. For example, -150.5 scales to 150.50 and is sent
		// as "15050".
		DecimalNumber total=ticket.getTotalBalance().abs().newScale(2);
		message.setMonto_regular(total.toString().replaceAll("[.|,]",""));
		String campoDe38="";
		Iterator itr = ticket.getItems().iterator();		  
		while (itr.hasNext()) {
			ItemTicketLiverpool item = (ItemTicketLiverpool) itr.next();
			
			// Each item adds 16 characters: a 12-digit code plus a 4-digit quantity times 100. For
			// example, quantity 3 gives 300, written "0300". intValue drops fractions before the
			// multiplication. Quantities of 100 or more yield five or more digits, which leftPad
			// does not cut.
			String code = StringUtils.leftPad(item.getItem().getInternalCode().toString(),12,"0");
			int cantidad = 100*item.getQuantity().intValue();
			String cant = StringUtils.leftPad(String.valueOf(cantidad),4,"0");
			
			campoDe38=campoDe38 + code.concat(cant);

		}
		// The 76-character cap holds four whole items plus the first 12 characters of a fifth.
		// Shorter lists are zero-filled on the right to 76 before being packed with length 38.
		if(campoDe38.length()> 76)
			campoDe38=campoDe38.substring(0,76);
			
		// Packing errors are only logged. T2 then stays unset and the message still goes to the
		// parent.
		try {
			message.setInfo_gral_t2(PackUtil.getPackedValue(StringUtils.rightPad(campoDe38, 76, "0"),38,true));
		} catch (IOException e) {
			logger.error("Error:: " + e, e);
		} catch (Exception e) {
			logger.error("Error:: " + e, e);
		}
		
		message.setConsecutivo_debito("1");
		super.doItMessage(context, message);
		return null;
	}
}
