/*
 * Looks at whether the first suggested promotion on the ticket is a hipoteca verde benefit and
 * keeps the answer only in a local flag. It returns null and puts nothing into the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public class ProcessHipotecaVerdeRule extends BusinessAbstractRule {
    
    protected String doIt(Context context) {
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        ticketLiverpool.getAdditionalSubType();
        boolean isPromosuggetedHvAcepted = false;           
                  
            // Only index 0 is examined. A null or empty list leaves the flag false.
            if(ticketLiverpool.getSuggestedPromotion() != null && !ticketLiverpool.getSuggestedPromotion().isEmpty()){
                SuggestedBenefit suggetion = (SuggestedBenefit)ticketLiverpool.getSuggestedPromotion().get(0);
                if(suggetion.isHipotecaVerde()){
                    isPromosuggetedHvAcepted = true;
                }
            }
             
        return null;
    }
    
}
