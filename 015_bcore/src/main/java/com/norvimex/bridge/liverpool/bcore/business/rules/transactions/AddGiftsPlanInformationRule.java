package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;

/**
 * Guarda en el plan de regalos del ticket el beneficiario elegido ("giftPlanBeneficiary", el indice
 * "0" o "1" de la lista de beneficiarios) cuando el cliente ya lo envio.
 */
public class AddGiftsPlanInformationRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(AddGiftsPlanInformationRule.class);

    protected String doIt(Context context) {
        // Only the ticket is required; the beneficiary may be absent when the client has not
        // chosen yet.
        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class)
                .optional("giftPlanBeneficiary", String.class);
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        String beneficiary = context.getString("giftPlanBeneficiary");

        // With no gifts plan, or no beneficiary sent, the ticket is left untouched, so a
        // beneficiary chosen earlier stays.
        if (ticket.getGiftsPlan() != null && beneficiary != null) {
            logger.debug("Beneficiario de mesa de regalos seleccionado: " + beneficiary);
            ticket.getGiftsPlan().setSelectedBeneficiary(beneficiary);
        }
        // Returns null in every case.
        return null;
    }
}
