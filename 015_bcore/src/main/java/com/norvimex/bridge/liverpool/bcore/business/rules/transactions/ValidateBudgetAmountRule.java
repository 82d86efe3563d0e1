/*
 * Validates a budget amount from the context against a length limit and an inclusive range, each
 * taken from store options or, when the option is null, from the class defaults. If the amount is
 * missing, it throws a request for it: attached to the session's pending field requests when a
 * session exists, or in a new list otherwise. It returns null when the amount passes, checking
 * length first, then the minimum, then the maximum.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateBudgetAmountRule extends BusinessAbstractRule implements Rule {

    /**
     * The default length limit counts characters of the amount's string form, not digits of its
     * value.
     */
    public static final int DEFAULT_BUDGET_MAX_LENGTH = 13;

    public static final DecimalNumber DEFAULT_MIN_BUDGET_AMOUNT = DecimalNumber.TEN;

    public static final DecimalNumber DEFAULT_MAX_BUDGET_AMOUNT = new DecimalNumber(10000000);



    @Override
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .optional("session", OperatorSession.class)
                .mandatory("storeOptions", StoreLiverpoolOptions.class);

        OperatorSession session = (OperatorSession) context.get("session");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        int maxLength = DEFAULT_BUDGET_MAX_LENGTH;
        DecimalNumber minBudgetAmount = DEFAULT_MIN_BUDGET_AMOUNT;
        DecimalNumber maxBudgetAmount = DEFAULT_MAX_BUDGET_AMOUNT;

        // The assertion serves as a presence check; any exception it throws is treated as a
        // missing amount and turned into a field request.
        try {
            new ContextAssertions(context)
                    .mandatory("budgetAmount", DecimalNumber.class);
        } catch (Exception e) {
            // Missing budget amount: ask the operator to enter it
            FieldRequest fieldRequest = new FieldRequest("budgetAmount", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
            fieldRequest.putAdditionalInformation("labelTitle",
                    Messages.get("label.required.labelTitleBudgetAmount"));
            // Adding to the session means any requests already pending there are thrown together
            // with this one.
            if (session != null) {
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            List fieldRequests = new ArrayList();
            fieldRequests.add(fieldRequest);
            throw new BcAdditionalDataRequiredException(fieldRequests);
        }
        DecimalNumber amount = (DecimalNumber) context.get("budgetAmount");
        String amountStr = amount.toString();

        if (storeOptions.getMaxBudgetLength() != null)
        {
            maxLength = storeOptions.getMaxBudgetLength();
        }
        // The length includes everything toString emits, such as a decimal point or sign; with the
        // default of 13, a 14-character string is rejected.
        if (amountStr.length() > maxLength) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BUDGET_AMOUNT_TOO_BIG);
        }

        if (storeOptions.getMinBudgetAmount() != null)
        {
            minBudgetAmount = storeOptions.getMinBudgetAmount();
        }
        // Both bounds are inclusive: with the defaults, 10 and 10000000 pass, while 9.99 fails as
        // too small.
        if (amount.compareTo(minBudgetAmount) < 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BUDGET_AMOUNT_TOO_SMALL);
        }
        if (storeOptions.getMaxBudgetAmount() != null)
        {
            maxBudgetAmount = storeOptions.getMaxBudgetAmount();
        }
        if (amount.compareTo(maxBudgetAmount) > 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BUDGET_MAX_EXCEEDED);
        }
        return null;
    }
}
