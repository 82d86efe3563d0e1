/*
 * Undoes a marketplace split on a sale-marketplace ticket, as long as none of its split tickets
 * has taken a payment yet. The context must hold an operator session and a TicketLiverpool
 * transaction, or the assertions fail before any change. When no split is paid, the split list is
 * emptied and the virtual-split flag is reset.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;

public class CleanSplitMarketPlaceRule extends BusinessAbstractRule {
    /** The Constant logger. */
    public static final Logger logger = Logger.getLogger(CleanSplitMarketPlaceRule.class);


    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("transaction", TicketLiverpool.class);

        TicketLiverpool ticket = (TicketLiverpool)  context.get("transaction");


        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)){
            if(ticket.getSplitTicketsMKP()!=null){
                for (int i=0; i< ticket.getSplitTicketsMKP().size(); i++){
                    TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsMKP().get(i);

                    if(ticketSplit.getPayments()!=null && ticketSplit.getPayments().size()>0){
                        // As soon as any split has at least one payment, both the split list and
                        // the virtual-split flag are left as they are.
                        return null;
                    }
                }
                ticket.getSplitTicketsMKP().clear();
            }
            // This also runs when the split list is null, so the flag is reset even with no splits
            // present.
            ticket.setVirtualSplit(false);
        }

        return null;

    }




}
