package com.norvimex.bridge.bcore.business.operations.storeclose;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * <p><b>StoreCloseOperation</b></p>
 * <p>Recognizes that current <code>operator</code> represents an
 * <code>Store Manager</code> and that currently processing transaction is a
 * <code><b>Store Close</b></code></p>
 * <ol> <li>Loads the current operator session</li> <li>Delegates the responsibility of
 * recognizing that user represents a <code>StoreManager</code> performing a <code><b>Store
 * Close</b></code> transaction to <code>CheckStoreCloseRule</code></li>
 * </ol>
 */
public class StoreCloseOperation extends BaseTransactionalOperation {
    /**
     * Rule that loads operator's session. Uses LoadSessionRule::execute(Context)
     */
    protected Rule loadOperatorSessionRule;

    /**
     * Rule that verifies it is StoreManager making StoreClose and confirms closing of the day.
     * Uses CheckStoreCloseRule::execute(Context)
     */
    protected Rule checkStoreCloseRule;

    /*
     =======================================================================================================
     services methods
     =======================================================================================================
     */

    /* (non-Javadoc)
     * @see
     * com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation
     * #doitTransacted(com.norvimex.bridge.bcore.core.Context)
     */
    protected Object doitTransacted(final Context context) {
        // load the operator Session
        loadOperatorSessionRule.execute(context);

        // checks and confirms the store close
        checkStoreCloseRule.execute(context);


        // operation does not return results
        return null;
    }
}
