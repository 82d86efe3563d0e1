/*
 * Cancels an item stock reservation by handing the caller's Context to one injected rule. No check
 * or recalculation happens here, and it returns null.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CancelItemStockReservationOperation extends BaseTransactionalOperation {
	
	protected Rule cancelItemStockReservationRule;
   
	protected Object doitTransacted(Context context) {	
		cancelItemStockReservationRule.execute(context);
		
		return null;
	}

}
