/*
 * Runs three rules on one Context in a fixed order: configuration load, exchange-rate lookup, then
 * currency selection. The selection step therefore runs after the rates have been looked up.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SelectExchangeCurrencyOperation extends BaseTransactionalOperation{
	
	protected Rule selectExchangeCurrencyRule;
	
	protected Rule loadConfigurationRule;
	
	protected Rule findExchangeRatesRule;
	
	@Override
	protected Object doitTransacted(Context context) {
		
		loadConfigurationRule.execute(context);
		
		findExchangeRatesRule.execute(context);
		
		selectExchangeCurrencyRule.execute(context);
		
		return null;
	}

}
