package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Dispara la evaluacion de promociones y guarda las opciones y sugerencias obtenidas en la session del operador.
 *
 */
public class EvaluatePromotionsRule extends BusinessAbstractRule implements Rule {

    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * Results go into the operator session. Subclasses can change the promo context, options, map
     * version and status by overriding the protected getters.
     */
    public String doIt(Context context) {
        IResponse response = null;
        OperatorSession session = (OperatorSession) context.get("session");

        PromoHelper promoHelper = getCurrentPromoHelper(context);

        if (promoHelper.isPromoEnabled()) {

            TerminalOptions terminalOptions = getTerminalOptions(session);
            Boolean promoSuggest = (Boolean) context.get("promoSuggest");

            if (promoSuggest == null) {
                promoSuggest = terminalOptions.getPromoHeaderSuggest();
            }

            try {
                IContext promoContext = getPromoContext(session, context, promoHelper);
                String promoMapVersion = getPromoMapVersion(session);

                boolean evaluateItems = terminalOptions.getPromoEvaluateItemsInput();
                boolean evaluateCustomers = terminalOptions.getPromoEvaluateCustomersInput();
                boolean evaluatePayments = terminalOptions.getPromoEvaluatePaymentsInput();
                boolean evaluateTotal = terminalOptions.getPromoEvaluateTransactionTotalization();
                // Evaluation is requested if any one of the four terminal flags is on.
                boolean evaluate = evaluateItems || evaluateCustomers || evaluatePayments || evaluateTotal;

                response = promoHelper.sendRequest(promoContext, evaluate, getStatusPromo(context), promoMapVersion, promoSuggest);

                // Se procesan las respuestas recibidas
                processResponse(response, session, promoSuggest, context);

            }
            catch (PromoClientException e) {
                // Only the exception itself is logged, with no separate message; the rule still
                // returns normally.
                logger.error(e);
            }

        }// es habilitado promo

        return null;
    }

    /**
     * Obtiene la referencia de la promoHelper en el contexto de la aplicacion.
     *
     * @param context Contexto de la aplicación.
     */
    protected PromoHelper getCurrentPromoHelper(Context context) {
        return PromoHelper.getCurrent(context);
    }

    /**
     * Obtiene el contexto de promociones, el cual puede ser instanciado o traido de la session del operador.
     *
     * @param session Referencia a la session del operador.
     * @param context Contexto de la aplicación.
     * @param promoHelper Referencia a la promoHelper.
     */
    protected IContext getPromoContext(OperatorSession session, Context context, PromoHelper promoHelper) throws PromoClientException{
        return session.getPromoContext();
    }

    /**
     * Obtiene las TerminalOptions vinculadas con la session del operador.
     *
     * @param session Referencia a la session del operador.
     */
    protected TerminalOptions getTerminalOptions(OperatorSession session) {
        return session.getSerializedOptions().getTerminalOptions();
    }

    /**
     * Obtiene la versión del mapeo de promociones para la session del operador.
     *
     * @param session Referencia a la session del operador.
     */
    protected String getPromoMapVersion(OperatorSession session) {
        return session.getPromoMapVersion();
    }

    /**
     * A null response leaves the session's earlier options and suggestions unchanged. An empty
     * response clears them.
     */
    protected void processResponse(IResponse response, OperatorSession session, boolean isPromoSuggest, Context context) {
        if (response != null) {
            if (response.getOptions() != null && !response.getOptions().isEmpty()) {
                session.setPromoOptions((ArrayList) response.getOptions());
            }
            else {
                session.clearPromoOptions();
            }
            if (isPromoSuggest && response.getSuggestions() != null && !response.getSuggestions().isEmpty()) {
                session.setPromoSuggestions((ArrayList) response.getSuggestions());
            }
            else {
                session.clearPromoSuggestions();
            }
        }
    }

    /**
     * Subclasses override this to send a status other than "ITEMENT".
     */
    protected String getStatusPromo(Context context) {
        return "ITEMENT";
    }

}
