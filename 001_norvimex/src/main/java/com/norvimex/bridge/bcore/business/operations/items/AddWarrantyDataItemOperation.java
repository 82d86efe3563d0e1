/*
 * Adds warranty data to an item by running three injected rules in order on one shared Context. It
 * loads the operator session, applies the warranty rule, then saves the session.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class AddWarrantyDataItemOperation extends BaseTransactionalOperation{

	protected       Rule addWarrantyDataItemRule;
	protected       Rule loadOperatorSessionRule;
	protected       Rule saveOperatorSessionRule;

	/**
	 * Processes the data in a transaction
	 * @param context Operation Context
	 * @return result
	 * @transaction
	 */

	protected Object doitTransacted(Context context) {
		
		loadOperatorSessionRule.execute(context);
		addWarrantyDataItemRule.execute(context);		
		saveOperatorSessionRule.execute(context);
		
		return null;
	}

}
