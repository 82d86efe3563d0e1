/*
 * Runs one injected recovery rule on the context inside the base class's transactional hook and
 * returns null, so callers read the recovered data from the context.
 */
package com.norvimex.bridge.bcore.business.operations.reprint;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class GetTransactionForReprintingOperation extends BaseTransactionalOperation
{
	protected Rule recoverReprintTransactionRule;

	/** 
	 * @see BaseTransactionalOperation#doitTransacted(Context)
	 */
	protected Object doitTransacted(Context context) 
	{		
		recoverReprintTransactionRule.execute(context);		        
		return null;
	}
}
