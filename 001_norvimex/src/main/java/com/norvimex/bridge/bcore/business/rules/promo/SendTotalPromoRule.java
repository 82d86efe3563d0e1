/*
 * Sends a "total" message to the promotion engine for the session's current ticket. This only
 * happens when promotions are enabled and the session holds a promo context, which
 * InitializePromoContextRule stores on the session. The ticket must also be neither a contingency
 * nor voided. The request uses evaluate false, the session's map version, and a suggest flag taken
 * from the context entry "promoSuggest" or, when that is absent, from the terminal options. Any
 * exception is logged and swallowed, and the rule always returns null.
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
 * Envia el mensaje de total promo
 */
public class SendTotalPromoRule extends BusinessAbstractRule implements Rule {
	private final static Logger logger = LoggerFactory.getLogger(SendTotalPromoRule.class);

    @Override
	protected String doIt(Context context) {
		try {
			IResponse response = null;
	    	PromoHelper promoHelper = getCurrentPromoHelper(context);
	
			OperatorSession	session = (OperatorSession)context.get("session");
	
			if (promoHelper.isPromoEnabled() && session.getPromoContext()!=null) {
	    		TerminalOptions options = session.getSerializedOptions().getTerminalOptions();
	    		Boolean promoSugg = (Boolean)context.get("promoSuggest");
	    		
				// An explicit promoSuggest in the context overrides the terminal's header-suggest
				// option.
				if (promoSugg == null) {
					promoSugg = options.getPromoHeaderSuggest();
				}
	
				IContext promoContext = session.getPromoContext();
	
				session.getSerializedOptions().getTerminalOptions();
				
				Transaction transaction = session.getSerializedTransaction().getTransaction();

				if (transaction != null && transaction instanceof Ticket && !transaction.getContigencyFlag()
						&& !((Ticket) transaction).getVoidedFlag()) {

					boolean evaluate = false;
					// Unlike the "ITEMENT" request sent when the context is created, this one
					// passes evaluate false.
					response = promoHelper.sendRequest(promoContext, evaluate, "total", session.getPromoMapVersion(), promoSugg);
					logger.debug("Se envió Total a Promo");
				}
			}
		} catch (Exception e) {
			// Failures from the helper, the session lookups or the request end here and are not
			// rethrown, so the rule never fails the operation.
			logger.error(e.getMessage(), e);
		}
        return null;
    }

    /**
     * Overridable hook returning the helper bound to the context.
     */
    protected PromoHelper getCurrentPromoHelper(Context context) {
    	return PromoHelper.getCurrent( context );
    }

}
