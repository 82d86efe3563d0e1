/*
 * Fills a VtolStoreMessage for a check payment from context values, then hands it to the parent
 * rule. doItMessage first asserts that the ticket and user name are present. It then sets message
 * type 0, transaction code 00, the amount and the reference, and builds the binary T2 field by
 * writing packed pieces into one byte stream. It sets the debit sequence and calls
 * super.doItMessage last, so the parent sees every field already filled. It always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang.StringUtils;

/**
 * Pago con cheque.
 */
public class GeneratePaymentCheckMessageRule extends GenerateVtolStoreMessageRule {

    protected String doItMessage(Context context, VtolStoreMessage message) {
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .mandatory("userName", String.class);

        message.setTipo_mensaje("0");
        DecimalNumber totalCheckPayment = (DecimalNumber) context.get("paymentAmount");
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        message.setCodigo_trasaccion("00");
        // The regex strips commas, periods and pipe characters, so an amount printing as "150.00"
        // is sent as "15000".
        message.setMonto_regular(totalCheckPayment.toString().replaceAll("[,|.]", ""));
        message.setReferencia_ACC(StringUtils.leftPad((String) context.get("checkTypeOfWriting"), 12, "0"));
        // Rellena con caracteres de fill
        message.setInfo_gral_terminos(StringUtils.rightPad("", 15, '0'));
        // The write order below defines the T2 byte layout. A failure in any write is only logged,
        // which leaves T2 unset while the message still goes to the parent.
        try {
        	ByteArrayOutputStream result = new ByteArrayOutputStream();
        	result.write(PackUtil.getPackedValue(	StringUtils.leftPad((String) context.get("userName"), 4, "0"),
 	    			4, true));
        	// leftPad only widens the value: transaction 7 becomes "07", while 123 stays three
        	// digits.
        	result.write(PackUtil.getPackedValue(	StringUtils.leftPad(String.valueOf(ticket.getTransactionID().getTransactionNumber()), 2, '0'),
 	    			2, true));
	    	// The length is taken before padding. For example, account "12345" writes 5 here and
	    	// then "12345" followed by 57 spaces below.
	    	result.write(PackUtil.getPackedValue( 	((String) context.get("checkAccountNumber")).length(),
	    			1, true));
	    	result.write(PackUtil.getPackedValue( 	StringUtils.rightPad((String) context.get("checkAccountNumber"), 62), 
	    			31, false));
	    	message.setInfo_gral_t2(result.toByteArray());
		} catch (Exception e) {
			logger.error("error: "+e,e);
		}		
        
        message.setConsecutivo_debito("1");
        super.doItMessage(context, message);
        return null;
    }
}
