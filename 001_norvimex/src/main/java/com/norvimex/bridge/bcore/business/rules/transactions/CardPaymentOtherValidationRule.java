package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;

import org.apache.commons.lang.StringUtils;

/**
 * Validation of a card payment whose authorization is obtained outside the core (payment
 * verification method 4, "other"): the operator keys in the authorization code given by the
 * authorizer. Without it the code is requested ("cardAuthorizationCode", the field AddPaymentRule
 * stores on the card payment) and the payment is not accepted.
 */
public class CardPaymentOtherValidationRule extends AbstractRule {

    public String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        // Training-mode transactions are rejected as in the remote validations.
        if (Boolean.TRUE.equals(session.getSerializedTransaction().getTransaction().getTrainingModeFlag())) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PRODCEDURE_TRAINING_MODE);
        }

        String authorizationCode = (String) context.get("cardAuthorizationCode");
        // A blank code registers the field request and stops the rule. The operator's next attempt
        // brings "cardAuthorizationCode" into the context.
        if (StringUtils.isBlank(authorizationCode)) {
            session.addFieldRequest(new FieldRequest("cardAuthorizationCode", "alphanumeric"));
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        // The request is cleared as soon as a code arrives, even if that code then fails the
        // alphanumeric check.
        session.removeFieldRequest("cardAuthorizationCode");
        if (!StringUtils.isAlphanumeric(authorizationCode.trim())) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_AUTHORIZATION_CODE);
        }

        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
        // Without "newPayment" the code is only validated. When present, it is stored trimmed.
        if (payment != null) {
            payment.putAdditionalData(PaymentTransaction.ad_card_authorization_code, authorizationCode.trim());
        }
        return null;
    }
}
