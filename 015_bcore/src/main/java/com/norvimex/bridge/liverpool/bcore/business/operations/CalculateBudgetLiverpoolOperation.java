/*
 * Runs four rules in order on one context: load configuration, fetch fixed payments, validate the
 * budget amount, then calculate fixed payments.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CalculateBudgetLiverpoolOperation extends BaseTransactionalOperation {
    protected Rule loadConfigurationRule;
    protected Rule getFixedPaymentsRule;
    protected Rule validateBudgetAmountRule;
    protected Rule calculateFixedPaymentsRule;

    public CalculateBudgetLiverpoolOperation() {
    }

    /**
     * The order matters, since validation and calculation come after the configuration and
     * payments are loaded.
     */
    protected Object doitTransacted(Context context) {
        this.loadConfigurationRule.execute(context);
        this.getFixedPaymentsRule.execute(context);
        this.validateBudgetAmountRule.execute(context);
        this.calculateFixedPaymentsRule.execute(context);
        return null;
    }
}
