/*
 * Builds the VtolStoreMessage for a phone top-up from the first non-annulled ticket item and the
 * ticket's phone number, then delegates to super.doItMessage. The reversePayment flag chooses type
 * 4 over 0, and the transaction code is 86. Price, reference and a 38-character T2 text are filled
 * only when such an item exists.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;

/**
 * Recarga telefónica.
 */
public class GenerateRechargePhoneMessageRule extends GenerateVtolStoreMessageRule {

    protected String doItMessage(Context context, VtolStoreMessage message) {
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .mandatory("userName", String.class);

        Boolean reverse= (Boolean) (context.get("reversePayment",Boolean.FALSE));
        if(reverse){
        	message.setTipo_mensaje("4");
        }else{
        	message.setTipo_mensaje("0");
        }
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        message.setCodigo_trasaccion("86");
        
        String track2=new String();
        // With no non-annulled items, the amount and reference stay unset and T2 receives an empty
        // byte array.
        if(ticket.getItemsWithoutAnnulled().size() >= 1){
        	ItemTicketLiverpool  itemTicketLiverpool=(ItemTicketLiverpool)ticket.getItemsWithoutAnnulled().get(0);
        	message.setMonto_regular(itemTicketLiverpool.getExtendedPrice().toString().replaceAll("[,|.]", ""));
        	message.setReferencia_ACC(itemTicketLiverpool.getItem().getInternalCode());
        	
        	// T2 is 10 + 15 + 13 = 38 characters. The first part is the right-most 10 characters
        	// of the internal code, zero-padded on the left (e.g. "12345" becomes "0000012345").
        	// Then come the phone's last 15 characters padded the same way, then 13 zeros.
        	track2=StringUtils.leftPad(StringUtils.right(itemTicketLiverpool.getItem().getInternalCode(),10),10,"0");
        	track2+=StringUtils.leftPad(StringUtils.right(ticket.getPhoneNumber(),15),15,"0");
        	track2+=StringUtils.repeat("0", 13);
        }       
        // Rellena con caracteres de fill
        message.setInfo_gral_terminos(StringUtils.rightPad("", 15, "0"));
        try {
        	// getBytes encodes with the platform default charset.
        	message.setInfo_gral_t2(track2.getBytes());
		} catch (Exception e) {
			logger.error("error: "+e,e);
		}		
        
        message.setConsecutivo_debito("1");
        super.doItMessage(context, message);
        return null;
    }
}
