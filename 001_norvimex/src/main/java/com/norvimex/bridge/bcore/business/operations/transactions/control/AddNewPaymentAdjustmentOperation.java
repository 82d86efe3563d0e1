/*
 * Adds the second, replacement tender of a tender adjustment to the session's transaction. It
 * requires exactly one existing payment and asks for authorization when the new amount is below
 * the original. It then calls the inherited addPayment with trade type "Sale" and marks the new
 * payment as not a return.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddNewPaymentAdjustmentOperation extends AddPaymentAdjustmentOperation {

	protected void addPaymentAdjustment(Context context) {
		
		(new ContextAssertions(context)).mandatory("session", OperatorSession.class)
					.mandatory("transaction", Transaction.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = (Transaction) context.get("transaction");

		List payments = transaction.getPayments();

		// The original payment must be the only one; with zero payments, or two or more, the
		// adjustment is rejected.
		if (payments.size() != 1){
			throw BcBusinessExceptionFactory.create(ErrorCodes.NEW_TENDER_ADJUSTMENT_ALREADY_ADDED);
		}
			
		PaymentTransaction originalPayment = (PaymentTransaction) payments.get(0);
		DecimalNumber originalAmount = originalPayment.getAmount();

		// A missing "paymentAmount" counts as 0, which is below any positive original amount and
		// so reaches the authorization check.
		DecimalNumber newAmount = new DecimalNumber(0);
		
		if (context.get("paymentAmount") != null) {
			newAmount = (DecimalNumber) context.get("paymentAmount");
		}

		if (newAmount.less(originalAmount)) {
			boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
			Approvals approvals = (Approvals)context.get("approvals");
			// For example, an original of 100 and a new amount of 80 from a non-supervisor with no
			// approval queues the request and throws. The exception uses the store's entry method,
			// defaulting to KYD. A retry that carries the approval continues.
			if ((approvals == null || !approvals.contains("applyTenderAdjustmentWhenNewPriceIsLower")) && !isSupervisor) {
				session.addAuthorizationRequest(new AuthorizationRequest("applyTenderAdjustmentWhenNewPriceIsLower"));
				EntryMethodData entryMethod = EntryMethodData.KYD;
				if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
					entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
				throw new BcAuthorizationRequiredException(
						session.getAuthorizationRequests(), entryMethod);
			}
		}

		context.put("vtolFieldTrxType", "Sale");
		
		addPayment(context);
		
		// Index 1 is the payment just added, because exactly one payment existed before
		// addPayment.
		PaymentTransaction paymentTransaction = (PaymentTransaction) transaction.getPayments().get(1);

		Boolean returnFlag = (Boolean) paymentTransaction.getAdditionalData("returnFlag");

		// The flag ends FALSE whether it was unset or TRUE.
		if (returnFlag == null || returnFlag.booleanValue()) {
			paymentTransaction.putAdditionalData("returnFlag", Boolean.FALSE);	
		}
	
	}
	
}
