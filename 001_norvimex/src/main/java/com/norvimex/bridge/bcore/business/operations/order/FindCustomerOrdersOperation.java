package com.norvimex.bridge.bcore.business.operations.order;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;

/**
 * Executes the operation of find customer orders information.
 *
 */
public class FindCustomerOrdersOperation extends BaseTransactionalOperation {

    /**
     * Both rules are expected to be assigned before use. This operation only validates the
     * conditions and then searches; results are left in the context, and null is always returned.
     */
    protected com.norvimex.bridge.bcore.operations.base.Rule validateCustomerOrdersSearchConditionsRule;
    protected com.norvimex.bridge.bcore.operations.base.Rule searchCustomerOrdersInformationRule;

    /**
     * Execute the defined rules.
     *
     * @param context the business context.
     * @return always null.
     */
    protected Object doitTransacted(Context context){
        // validate the sent customer orders search conditions
        validateCustomerOrdersSearchConditionsRule.execute(context);

        // search customer orders information
        searchCustomerOrdersInformationRule.execute(context);

        return null;
    }
}
