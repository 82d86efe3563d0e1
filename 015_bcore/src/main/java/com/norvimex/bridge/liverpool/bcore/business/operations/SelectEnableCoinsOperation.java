/*
 * Runs loadConfigurationRule and then selectEnableCoinsRule on the same Context, so the coin
 * selection always runs with the configuration already loaded, then returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SelectEnableCoinsOperation extends BaseTransactionalOperation{

	
	
	protected Rule loadConfigurationRule;
	
	protected Rule selectEnableCoinsRule;
	
	@Override
	protected Object doitTransacted(Context context) {
		
		loadConfigurationRule.execute(context);
		
		selectEnableCoinsRule.execute(context);
		
		return null;
	}

}
