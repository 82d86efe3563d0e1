/*
 * Sets the gift-ticket flag on a TicketLiverpool from the giftTicket context value. This happens
 * only when the effective subtype is SALE_NORMAL, PACKAGE or SALE_DULCERIA; other transactions and
 * subtypes are left unchanged. The rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

public class GiftTicketLiverpoolRule extends BusinessAbstractRule {
    
    @Override
    public String doIt(Context context) {
        new ContextAssertions(context).mandatory("transaction", Transaction.class);
        
        if(context.get("transaction") instanceof TicketLiverpool) { 
            TicketLiverpool trx = (TicketLiverpool) context.get("transaction");
            // The context subtype is only a fallback; the ticket's additional subtype takes
            // precedence when set.
            TransactionSubtype transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");
            
            if(trx != null && trx.getAdditionalSubType() != null) {
                transactionSubtype = trx.getAdditionalSubType();
            }
            
            if(context.get("giftTicket") != null 
                    && (transactionSubtype.is(TransactionSubtypeLiverpool.SALE_NORMAL) || transactionSubtype.is(TransactionSubtypeLiverpool.PACKAGE) || transactionSubtype.is(TransactionSubtypeLiverpool.SALE_DULCERIA))) { 
                try {                                        
                    // Example: Boolean true gives true, and String "TRUE" gives true through
                    // Boolean.valueOf, while "yes" gives false. A value of another type, such as
                    // Integer 1, leaves result false, and that false is still written to the
                    // ticket.
                    Boolean result = Boolean.FALSE;
                    if(context.get("giftTicket") instanceof Boolean) {
                        result  = (Boolean) context.get("giftTicket");                    
                    }
                    /**
                     * If this case is executed, it is necessary to convert a String to Boolean.
                     */
                    if(context.get("giftTicket") instanceof String) {
                        result  = Boolean.valueOf(context.get("giftTicket").toString());
                    }
                    
                    // Any exception in this block is swallowed, so on failure the ticket keeps its
                    // previous flag.
                    trx.setGiftTicket(result);                
                }catch(Exception e) {
                    // Nothing to do
                }
                
                
               
            }
        }
        
        return null;
    }
}
