/*
 * Flags an online token request for card payments: when the store options have a unique customer
 * set and the terminal tender's GSA id equals the card tender GSA constant, it puts request type
 * 40 into the context under "eicRequestType". In every other case the context is left untouched,
 * and the rule always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;

import org.apache.log4j.Logger;

public class ValidateHashAccountRule extends BusinessAbstractRule {

    private final Logger logger = Logger.getLogger(ValidateHashAccountRule.class);

    protected String doIt(Context ctx) {
        StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");

        // The tender check runs only when getUniqueCustomer returns non-null; any non-null value
        // counts.
        if (storeLiverpoolOptions.getUniqueCustomer() != null) {
            TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool) ctx.get("terminalTenderConfig");
            logger.debug("Tender watched:" + terminalTenderConfigLiverpool);
            // A missing tender config or GSA id just skips the flag rather than failing the rule.
            if (terminalTenderConfigLiverpool != null && terminalTenderConfigLiverpool.getGsaId() != null) {
                int idGsa = terminalTenderConfigLiverpool.getGsaId().intValue();
                // Compared as int values, so two different wrapper objects holding the same number
                // still match.
                if (idGsa == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()) {
                    logger.debug("Activating WS calls to getOnlineToken Hash.");
                    // 40: online token request
                    ctx.put("eicRequestType", new Integer(40));
                }
            }
        }
        return null;
    }
}
