/*
 * Pre-answers the operator's promotion question when the current sale type or tender is not among
 * those the store enables for payment promotions. doIt reads the ticket, the store options and the
 * terminal tender from the context. It acts only when no answer is stored yet and the ticket has
 * suggested promotions. It then checks the transaction subtype against one comma-separated list of
 * codes and the tender's getGsaId value against another. If either check fails, it stores TRUE
 * under tentativeNotAccepted, the key that ValidatePromoSuggestedPaymentRule reads before deciding
 * whether to ask the operator.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public class ValidatePaymentPromotionRule extends BusinessAbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
        new ContextAssertions(context).mandatory("transaction", Ticket.class)
                .mandatory("tenderConfig", StoreTenderConfig.class)                
                .mandatory("storeOptions", StoreOptions.class)
                .mandatory("terminalTenderConfig", TerminalTenderConfigLiverpool.class)
                .optional("tentativeNotAccepted", Boolean.class);
        
        // Null means the operator has not answered yet; any stored value, TRUE or FALSE, leaves
        // the context untouched below.
        Boolean notTentativeAccepted = context.getBoolean("tentativeNotAccepted", null);
        
        TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) context.get(
                "terminalTenderConfig");    
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        
        // Either failing check is enough: an allowed subtype with tender 5 and the list "2,3"
        // still marks the promotion as not accepted.
        if (notTentativeAccepted==null && ticket.getSuggestedPromotion()!=null && ticket.getSuggestedPromotion().size() > 0) {
            if (!isEnabledTransaction(storeOptions, ticket.getAdditionalSubType())
                    ||!isEnabledTender(storeOptions, tender.getGsaId())) {
                context.put("tentativeNotAccepted", Boolean.TRUE);
            }
        }
        return null;
    } 

    
    /**
     * Returns true when the subtype's own code, or its parent's code, is in the store's list; e.g.
     * list "10,20" and subtype code 15 whose parent has code 20 gives true. Every entry must parse
     * as an integer, or NumberFormatException ends the rule.
     */
    private boolean isEnabledTransaction(StoreLiverpoolOptions storeOptions,TransactionSubtype type) {
        boolean enabled = false;
        String enabledTransactions = storeOptions.getPromoPaymentPromotionsTrx();
        String[] trx = enabledTransactions.split(",");
        for (int i = 0; i < trx.length; i++) {
            String enabledTrx = trx[i];
            if (enabledTrx!=null) {
                int trxCode=Integer.parseInt(enabledTrx);
                if (type.getCode() == trxCode || (type.getParent() != null && type.getParent().getCode() == trxCode)) {
                    return true;
                }
            }
        }
        return enabled;
    }
    
    /**
     * Same scan for tender ids; the Integer argument is unboxed for the == test, so values are
     * compared, not references.
     */
    private boolean isEnabledTender(StoreLiverpoolOptions storeOptions,Integer tender) {
        boolean enabled = false;
        String enabledTenders = storeOptions.getPromoPaymentPromotionsPaymentIds();
        String[] tenders = enabledTenders.split(",");
        for (int i = 0; i < tenders.length; i++) {
            String enabledTender = tenders[i];
            int tenderId=Integer.parseInt(enabledTender);
            if (tender==tenderId) {
                return true;
            }
        }
        return enabled;
    }
}
