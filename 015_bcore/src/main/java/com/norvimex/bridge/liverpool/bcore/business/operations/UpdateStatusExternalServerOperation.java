package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 *
 * Title: UpdateStatusExternalServerOperation
 *
 * Description: Operation used to update the status of the external server
 *
 */
public class UpdateStatusExternalServerOperation extends BaseTransactionalOperation {

	protected Rule updateExternalServerStatusRule;
	
    /**
     * Delegates entirely to the status rule and always returns null.
     */
    protected Object doitTransacted(Context context) {
        updateExternalServerStatusRule.execute(context);
        return null;
    }
}
