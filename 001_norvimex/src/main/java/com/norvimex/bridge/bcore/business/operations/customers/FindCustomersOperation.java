/*
 * Searches customer information after three checks run in order: a control on disallowed credit, a
 * check on searches without partial payments, and the search-condition validation. Each rule works
 * on the shared context, and the method itself returns null.
 */
package com.norvimex.bridge.bcore.business.operations.customers;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class FindCustomersOperation extends BaseTransactionalOperation {

    protected Rule validateCustomersSearchConditionsRule;
    protected Rule validateCustomersSearchWithoutPartialPaymentsRule;
    protected Rule searchCustomerInformationRule;
    protected Rule controlCreditNotAllowedRule;

    @Override
    protected Object doitTransacted(Context context) {

        controlCreditNotAllowedRule.execute(context);

        validateCustomersSearchWithoutPartialPaymentsRule.execute(context);

        validateCustomersSearchConditionsRule.execute(context);

        searchCustomerInformationRule.execute(context);

        return null;
    }

}
