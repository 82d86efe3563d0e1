/*
 * Flags a ticket as a European list when its gift plan's event type appears in the store's
 * configured event types for that list, unless isEnabledMesaRegaloMES is true for the store.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public class ValidateListaEuropeaRule extends BusinessAbstractRule {

    /**
     * {@inheritDoc}
     *
     */
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .optional("tipoMesaRegalo", String.class);


        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Store options are read without an assertion, and the gift plan is assumed present on the
        // ticket.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        if ( !storeOptions.isEnabledMesaRegaloMES() && ticket.getGiftsPlan().getTypeEvent() != null && storeOptions.getTiposEventosListaEuropea()!=null) {
           Integer gpt = ticket.getGiftsPlan().getTypeEvent();
           Integer[] teleList= storeOptions.getTiposEventosListaEuropea();
           // A match only ever sets the flag to true; a non-matching type leaves whatever value
           // the ticket already had.
           for (int i=0; i<teleList.length; i++){
               if (teleList[i].intValue() == gpt.intValue()){
                   ticket.setListaEuropea(true);
               }
           }
       }

        return null;
    }

}
