/*
 * Builds the gift-plan (CDI) confirmation or reversal message for a ticket, unless the ticket's
 * additional subtype is a return. The message is filled and handed to the parent rule only when
 * the ticket carries a CDI plan with a card number. Otherwise only the message type is set and
 * null is returned. A card number found in context replaces the plan's number on the ticket itself
 * before it is padded into the reference.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import org.apache.commons.lang.StringUtils;

public class GenerateCDIPlanConfirmationMessageRule extends GenerateVtolStoreMessageRule {

    protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

        // contexto
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .mandatory("userName", String.class)
                .optional("giftsPlanReverse", Boolean.class);
        
        
        // Returns skip the message entirely: no field is set and the parent rule is not called.
        if (!isCDIMessageRequired(context)){
            return null;
        }
        
        Boolean reverse = context.getBoolean("giftsPlanReverse", Boolean.FALSE);
        
        //Mensaje de reverso
        if (reverse){
            // A true giftsPlanReverse marks a reversal with type "4"; an absent flag defaults to
            // false and gives "0".
            vtolStoreMessage.setTipo_mensaje("4");
        } else {
        	vtolStoreMessage.setTipo_mensaje("0");
        }
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

        if (ticketLiverpool.getCdiPlan() != null
                && ticketLiverpool.getCdiPlan().getNumeroTarjetaCDI() != null) {
            // 90- cdi
            vtolStoreMessage.setCodigo_trasaccion("90");
            vtolStoreMessage.setStatusC("00");
            
            String numeroTarjetaCDI = ticketLiverpool.getCdiPlan()
                    .getNumeroTarjetaCDI();
            
            // The override is written back into the ticket's plan, so later readers of the ticket
            // see the context value rather than the original.
            if (context.get("numeroTarjetaCDI") != null) {
                numeroTarjetaCDI = (String)context.get("numeroTarjetaCDI");
                ticketLiverpool.getCdiPlan().setNumeroTarjetaCDI(numeroTarjetaCDI);
            }
            // Padded to 12 with leading zeros, so "12345" becomes "000000012345"; a longer number
            // is kept whole.
            numeroTarjetaCDI = StringUtils.leftPad(numeroTarjetaCDI, 12, "0");
            vtolStoreMessage.setReferencia_ACC(numeroTarjetaCDI);
            
            try {
                // A failure building either track is logged, and the message still gets its debit
                // counter and goes to the parent rule.
                vtolStoreMessage.setInfo_gral_t2(createInfoGral2(context));
                vtolStoreMessage
                        .setInfo_gral_t3(createInfoGral3(vtolStoreMessage));
            } catch (Exception e) {
                logger.error("Error mensaje mesa de regalos: " + e, e);
            }

            vtolStoreMessage.setConsecutivo_debito("1");

            super.doItMessage(context, vtolStoreMessage);

        }

        return null;
    }

    private boolean isCDIMessageRequired(Context context) {
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        return !ticket.getAdditionalSubType().is(TransactionSubtype.RETURN);   
    }
    
    /**
     * Genera el campo info_gral_t2 con los articulos de la venta,
     * completados con ceros y empaquetados.
     */
    private byte[] createInfoGral2(Context context) throws Exception {
        
        int lengthTrack2 = 40;
        // The item text is padded with '0' to 80 characters, twice the 40 passed to the packer, so
        // a 30-character item string gains 50 zeros.
        String itemsField = StringUtils.rightPad(
                getSaleItemsPlanConfirmation(context), lengthTrack2 * 2, '0');
        
        byte[] bytes = PackUtil.getPackedValue(itemsField, lengthTrack2, false);

        return bytes;
    }
    
	private byte[] createInfoGral3(VtolStoreMessage vtolStoreMessage) throws Exception {

		// Gets the correct value for the Track3 Section
		int lengthTrack1;
		// This is called only after code "90" is set, so the result here is ':' followed by 100
		// spaces, 101 bytes in total.
		if (vtolStoreMessage.getCodigo_trasaccion().equals("90")) {
			lengthTrack1 = 101;
		} else {
			lengthTrack1 = 103;
		}

		String Track1 = ":";

		Track1 = StringUtils.left(Track1, lengthTrack1);
		Track1 = StringUtils.rightPad(Track1, lengthTrack1, ' ');

		return Track1.getBytes("ISO-8859-1");
	}

}
