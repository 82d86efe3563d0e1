/*
 * Adds the first tender of a tender adjustment, the reversal of the original payment. It is
 * allowed only while the transaction has no payments, calls the inherited addPayment with trade
 * type "Refund", and marks the resulting payment with returnFlag TRUE.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddOriginalPaymentAdjustmentOperation extends
		AddPaymentAdjustmentOperation {

	protected void addPaymentAdjustment(Context context) {

		(new ContextAssertions(context)).mandatory("session", OperatorSession.class)
			.mandatory("transaction", Transaction.class);

		Transaction transaction = (Transaction) context.get("transaction");

		List payments = transaction.getPayments();

		// Any existing payment means this tender was already added, which also keeps the new
		// payment at index 0.
		if (payments.size() > 0){
			throw BcBusinessExceptionFactory.create(ErrorCodes.ORIGINAL_TENDER_ADJUSTMENT_ALREADY_ADDED);
		}

		context.put("vtolFieldTrxType", "Refund");
		
		addPayment(context);
		
		PaymentTransaction paymentTransaction = (PaymentTransaction) transaction.getPayments().get(0);

		Boolean returnFlag = (Boolean) paymentTransaction.getAdditionalData("returnFlag");

		// The flag ends TRUE whether it was unset or FALSE.
		if (returnFlag == null || !returnFlag.booleanValue()) {
			paymentTransaction.putAdditionalData("returnFlag", Boolean.TRUE);
		}
	}
	
}
