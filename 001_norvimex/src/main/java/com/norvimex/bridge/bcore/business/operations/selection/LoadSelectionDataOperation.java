/*
 * Executes only the operator-session loading rule inside the transactional hook and returns null,
 * leaving any loaded data in the shared context.
 */
package com.norvimex.bridge.bcore.business.operations.selection;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class LoadSelectionDataOperation extends BaseTransactionalOperation 
{
    protected Rule loadOperatorSessionRule;

    protected Object doitTransacted(Context context) 
    {	
        loadOperatorSessionRule.execute(context);    
        return null;
    }
}
