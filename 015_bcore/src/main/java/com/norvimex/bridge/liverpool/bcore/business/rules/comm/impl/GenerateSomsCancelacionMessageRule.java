/*
 * Builds the VtolStoreMessage for cancelling a SOMS sale, then delegates to super.doItMessage. The
 * optional reverseMessage flag selects type 4 over 0, and the transaction code is 97. The
 * reference layout depends on whether the ticket's additional subtype is the SOMS
 * cancel-and-return subtype. T2 is a packed block of user name, transaction number and zero fill.
 * vtolStoreCreateEJReverse is put in context on every call, reversal or not, before the parent
 * runs.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Cancelación de ventas SOMS.
 */
public class GenerateSomsCancelacionMessageRule extends GenerateVtolStoreMessageRule {

    protected String doItMessage(Context context, VtolStoreMessage message) {
        new ContextAssertions(context)
                .mandatory("userName", String.class)
                .mandatory("transaction", TicketLiverpool.class)
                .optional("reverseMessage", Boolean.class);

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        Boolean reverse = context.getBoolean("reverseMessage", Boolean.FALSE);
        //Si recibimos true en reverseMessage seteamos reverso en el tipo de Mensaje
        if (reverse) {
        	message.setTipo_mensaje("4");
        } else {
        	message.setTipo_mensaje("0");
        }
        message.setCodigo_trasaccion("97");
        
        //Revisamos si unicamente es la cancelacion 
        if (ticket.getAdditionalSubType()!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {
			if (ticket.getSomsOrder()!=null && ticket.getSomsOrder().getSomsAccountNumber()!=null){
				// For this subtype the reference is the SOMS account zero-padded to 24. With no
				// order or no account, the reference stays unset.
				message.setReferencia_ACC(StringUtils.leftPad(ticket.getSomsOrder().getSomsAccountNumber(), 24, "0"));
			}
		}
        else {
        	// Otherwise the reference starts with "1" and the account is padded to 23, giving 24
        	// characters, e.g. "1" followed by "00000000000000000000456". Without an account the
        	// reference is just "1".
        	message.setReferencia_ACC("1");
        	if (ticket.getSomsOrder()!=null && ticket.getSomsOrder().getSomsAccountNumber()!=null){
        		message.setReferencia_ACC(message.getReferencia_ACC() + StringUtils.leftPad(ticket.getSomsOrder().getSomsAccountNumber(), 23, "0"));
    		}
        }
        
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        String userName = (String) context.get("userName");
        context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
        // The pieces are written in this order. First, the user name padded to 8 digits ("123"
        // becomes "00000123") is packed with length 4. Next comes the transaction number padded to
        // 4, packed with length 2. Last come 64 zeros packed with length 32. Every caught
        // exception is only logged, leaving T2 unset.
        try{
	        result.write(PackUtil.getPackedValue(StringUtils.leftPad(userName.toString(),8,"0"),4,true));
	        result.write(PackUtil.getPackedValue(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber().toString(),4,"0"),2,true));    	
	        result.write(PackUtil.getPackedValue(StringUtils.rightPad("",64, "0"),32,true));
	        message.setInfo_gral_t2(result.toByteArray());
	        
        }catch(BcBusinessException e){
        	logger.error("Error: "+e,e);
        }catch(IOException ie){
        	logger.error("Error: "+ie,ie);
        }catch(Exception e){
        	logger.error(e, e);
        }
        message.setConsecutivo_debito("1");
        super.doItMessage(context, message);
        return null;
    }

}
