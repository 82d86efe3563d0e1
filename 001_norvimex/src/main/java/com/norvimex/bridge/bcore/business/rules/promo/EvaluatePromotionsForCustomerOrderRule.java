/*
 * Asks the promotion engine to evaluate a customer order and publishes the outcome in the context.
 * The available options go to "promoOptions", which ApplyBenefitsForCustomerOrderRule reads to
 * apply benefits. Suggestions go to "promoSuggestions" only when suggesting is requested, and
 * "promoProcessTime" is stamped whenever either list is non-empty.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Evaluates promotions for a customer order and stores the resulting options and suggestions in the context.
 */
public class EvaluatePromotionsForCustomerOrderRule extends BusinessAbstractRule implements Rule {

    final static Logger logger = Logger.getLogger(EvaluatePromotionsForCustomerOrderRule.class);

    public String doIt(Context context) {
        IResponse response = null;
        PromoHelper promoHelper = PromoHelper.getCurrent(context);
        if (promoHelper.isPromoEnabled()) {

            // Without a "promoSuggest" flag in the context, suggestions are off for this request.
            Boolean promoSuggest = (Boolean) context.get("promoSuggest");
            Transaction tx = (Transaction) context.get("transaction");
            if (promoSuggest == null) {
                promoSuggest = Boolean.FALSE;
            }
            try {
                IContext promoContext = (IContext) context.get("promoContext");
                TerminalOptions options = (TerminalOptions) context.get("terminalOptions");
                boolean evaluateItems = options.getPromoEvaluateItemsInput();
                boolean evaluateCustomers = options.getPromoEvaluateCustomersInput();
                boolean evaluatePayments = options.getPromoEvaluatePaymentsInput();

                // Evaluation is requested if any one of the terminal's item, customer or payment
                // input options is on.
                boolean evaluate = evaluateItems || evaluateCustomers || evaluatePayments;

                response = promoHelper.sendRequest(promoContext, evaluate, "ITEMENT", tx.getPromoMapVersion(), promoSuggest);

                // A null response leaves all three context keys untouched. So does a
                // PromoClientException, which is only logged.
                if (response != null) {
                    if (response.getOptions() != null && !response.getOptions().isEmpty()) {
                        context.put("promoOptions", (ArrayList) response.getOptions());
                        context.put("promoProcessTime", new Date());
                    }
                    else {
                    	// An empty or missing option list stores null, so the apply rule later
                    	// finds no options and leaves no option selected.
                    	context.put("promoOptions", null);
                    }
                    if (promoSuggest && response.getSuggestions() != null && !response.getSuggestions().isEmpty()) {
                    	context.put("promoSuggestions", (ArrayList) response.getSuggestions());
                    	context.put("promoProcessTime", new Date());
                    }
                    else {
                    	context.put("promoSuggestions", null);
                    }
                }
            }
            catch (PromoClientException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }
}
