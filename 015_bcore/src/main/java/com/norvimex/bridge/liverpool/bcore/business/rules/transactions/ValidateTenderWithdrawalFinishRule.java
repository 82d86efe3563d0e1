/*
 * Guards the end of a tender withdrawal: doIt requires a Transaction in the Context and, unless
 * its type is CANCEL_TRANSACTION, rejects it when it has no payments.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * This rule is used to validate if the current withdrawal can be performed.
 */
public class ValidateTenderWithdrawalFinishRule extends BusinessAbstractRule {

	/**
	 * Returns null on success. A missing payment list and an empty one are treated alike, and a
	 * cancelled transaction passes even with no payments.
	 */
	protected String doIt(Context context) {
		// Checks that "transaction" is present as a Transaction before the cast below; the Class
		// is loaded once and cached in transactionClass.
		new ContextAssertions(context).mandatory("transaction",
				transactionClass == null ? (transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass);

		Transaction transaction = (Transaction) context.get("transaction");

		if (!transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			if (transaction.getPayments() == null || transaction.getPayments().isEmpty()) {
				// This transaction must have at least one payment.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_FINISH_TENDER_WITHDRAWAL_TRANSACTION);
			}
		}

		return null;
	}

	/*
	 * For internal use only.
	 */
	static Class transactionClass;

	/*
	 * For internal use only.
	 */
	static Class loadClass(String className) {
		// A missing class is rethrown as NoClassDefFoundError, carrying the ClassNotFoundException
		// as its cause.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
