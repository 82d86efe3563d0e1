/*
 * Searches transactions for reprinting in one context: an offline-mode check, then session load
 * and approval, then a conditions check and the search itself.
 */
package com.norvimex.bridge.bcore.business.operations.reprint;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

public class FindTransactionsForReprintingOperation extends BaseTransactionalOperation
{
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateConditionsForReprintingTransactionsSearchRule;
    protected Rule searchTransactionsForReprintingRule;
    protected Rule validateOperationInOfflineModeRule;

    /**
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */
    protected Object doitTransacted(Context context)
    {
        // Runs outside the try, so every exception from it aborts the operation.
        validateOperationInOfflineModeRule.execute(context);
        // A BcBusinessException with code 10139 from either call is ignored and the search goes
        // on, while any other code is rethrown. Both calls share one try, so a 10139 from the
        // session load also skips approval.
        try {
            loadOperatorSessionRule.execute(context);			            
            approveOperationsRule.execute(context);        
        } catch (BcBusinessException e) {
            // continue on error code 10139, rethrow any other
            if(e.getCode() != 10139) 
                throw e;            
        }
            
        validateConditionsForReprintingTransactionsSearchRule.execute(context);
        searchTransactionsForReprintingRule.execute(context);
        return null;
    }
}
