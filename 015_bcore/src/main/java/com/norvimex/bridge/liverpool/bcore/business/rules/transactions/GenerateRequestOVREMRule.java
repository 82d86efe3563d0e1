/*
 * When a sale ticket is omnichannel, marketplace, or a gifts plan of type "5", copies the customer
 * id and destination address id from its Omnicanal into the context and sets eicRequestType to 22.
 * Other transactions pass through unchanged, and the method always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;

public class GenerateRequestOVREMRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(GenerateRequestOVREMRule.class);

    /**
     * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    @Override
    protected String doIt(final Context context) {

        new ContextAssertions(context)
                .mandatory("transaction", Transaction.class);

        // The assertion accepts any Transaction, but only TicketLiverpool instances are handled.
        if(context.get("transaction") instanceof TicketLiverpool) {

            TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

            if(ticketLiverpool.getType().is(TransactionSubtypeLiverpool.SALE) && this.validateAdditionalSubType(ticketLiverpool)){
                Omnicanal omnicanal = ticketLiverpool.getOmnicanal();

                // Without an Omnicanal, nothing is put in the context, not even the request type.
                if(omnicanal != null){
                    // Missing ids are stored as "" rather than null.
                    String idDestinatario = "";
                    if(null != omnicanal.getIdCliente()){
                        idDestinatario = omnicanal.getIdCliente();
                    }
                    context.put("omnicanalIdCliente",  idDestinatario);
                    String idDireccionDestino = "";
                    if(null != omnicanal.getIdDireccionCliente()){
                        idDireccionDestino = omnicanal.getIdDireccionCliente();
                    }
                    context.put("omnicanalIdDestino",  idDireccionDestino);
                    context.put("eicRequestType", new Integer(22));
                }

            }
        }


        return null;
    }

    /**
     * A gifts-plan sale qualifies only if a plan is present and its type equals "5"
     * (case-insensitive). For example, a plan of type "3" gives false.
     */
    private boolean validateAdditionalSubType(TicketLiverpool ticketLiverpool) {

        return ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||
               ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) ||
               (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&
                       ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan()
                                   .getTypePlan().equalsIgnoreCase("5"));

    }

}
