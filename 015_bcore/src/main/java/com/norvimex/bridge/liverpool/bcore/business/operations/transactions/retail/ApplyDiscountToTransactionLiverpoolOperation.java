/*
 * Extends applying a discount to a whole transaction with store rules. Validation runs the
 * downloadable-item check, then discount approval, and only then the inherited validation. The
 * extra task hook does nothing but run the total-discount proration rule.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.ApplyDiscountToTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ApplyDiscountToTransactionLiverpoolOperation extends ApplyDiscountToTransactionOperation {

	protected Rule proratedTotalDiscountsRule;
	protected Rule approveTransactionDiscountLiverpoolRule;
	protected Rule validateTrxDiscountToDownLoadableItemLiverpoolRule;

	protected void validateOperation(Context context) {
		validateTrxDiscountToDownLoadableItemLiverpoolRule.execute(context);
		approveTransactionDiscountLiverpoolRule.execute(context);
		super.validateOperation(context);
	}
	
	protected void performAdditionalTask(Context context) {
		proratedTotalDiscountsRule.execute(context);
	}

}
