/*
 * Sends a "commit" request to the promotion engine for the session's current ticket, using the
 * session's promotion context and map version. The request goes out only when the helper reports
 * promotions enabled, the session has a promotion context, and the transaction is a Ticket that is
 * neither in contingency nor voided. Every exception is logged, and the rule still returns null.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IResponse;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the commit of the current ticket to the promotion engine; any failure is logged and swallowed.
 */
public class CommitPromoRule extends BusinessAbstractRule implements Rule {

    private final static Logger logger = LoggerFactory.getLogger(CommitPromoRule.class.getName());

    protected String doIt(Context context) {
        try {
            IResponse response = null;
            PromoHelper promoHelper = getCurrentPromoHelper(context);
            OperatorSession session = (OperatorSession) context.get("session");
            if (promoHelper.isPromoEnabled() && session.getPromoContext() != null) {

                TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
                // A "promoSuggest" flag in the context takes precedence; without it, the
                // terminal's header-suggest option decides.
                Boolean promoSuggest = (Boolean) context.get("promoSuggest");
                if (promoSuggest == null) {
                    promoSuggest = terminalOptions.getPromoHeaderSuggest();
                }

                IContext promoContext = session.getPromoContext();
                session.getSerializedOptions().getTerminalOptions();
                boolean evaluate = false;
                Transaction transaction = session.getSerializedTransaction().getTransaction();
                // Enviar el commit solamente si hay transaccion.
                if (transaction != null && transaction instanceof Ticket && !transaction.getContigencyFlag() &&
                        !((Ticket)transaction).getVoidedFlag()) {
                    // The commit is sent with evaluate set to false, whatever the terminal's
                    // evaluation options say.
                    response = promoHelper.sendRequest(promoContext, evaluate, "commit",
                                                       session.getPromoMapVersion(),
                                                       promoSuggest);
                    logger.debug("Se envi\u00f3 Total a Promo");
                }
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Kept protected so a subclass can supply the helper another way; here it is the context's
     * current one.
     */
    protected PromoHelper getCurrentPromoHelper(Context context) {
        return PromoHelper.getCurrent(context);
   }
}
