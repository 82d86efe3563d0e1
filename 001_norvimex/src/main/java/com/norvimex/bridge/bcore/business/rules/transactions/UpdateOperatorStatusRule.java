package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorStatusDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.OperatorAccount;
import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.TerminalAccount;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

/**
 * Update the OperatorStatus
 * 
 */
public class UpdateOperatorStatusRule extends BusinessAbstractRule implements Rule {

	/**
	 * Applies one finished transaction to the operator's running totals, then mirrors those totals
	 * onto the terminal's state record. Both the session and a transaction must be in the context,
	 * even when the session's serialized transaction is the one used.
	 */
	public String doIt(Context context) {

		ContextAssertions ctx = new ContextAssertions(context);
		ctx.mandatory("session", OperatorSession.class).mandatory("transaction", Transaction.class);

		OperatorSession session = (OperatorSession) context.get("session");

		Transaction transaction = null;

		// Prefer the serialized transaction held by the session
		if (null != session.getSerializedTransaction()) {
			transaction = session.getSerializedTransaction().getTransaction();
		} else {
			transaction = (Transaction) context.get("transaction");
		}

		// The operator status is looked up by the session user's id, so the totals accumulate per
		// operator across terminals.
		Integer operatorId = session.getUser().getId();

		IOperatorStatusDAO report = (IOperatorStatusDAO) DaoFactory.create(IOperatorStatusDAO.class);

		OperatorStatus operatorStatus = report.getOperatorStatusById(operatorId);

		// These subtype checks are independent ifs rather than an else chain, so a subtype
		// matching more than one branch gets every matching update.
		if (transaction.getType().is(TransactionSubtype.TENDER_LOAN)) {
			operatorStatus.updateOperatorAccountTenderLoanData(transaction);
		}

		if (transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
			operatorStatus.updateOperatorAccountWithdrawalData(transaction);
		}

		// If the transaction is Tender Adjustment
		if (transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
			// The decrement amount
			PaymentTransaction paymentPn = (PaymentTransaction) transaction.getPayments().get(0);
			// A tender adjustment needs at least two payments: the first is subtracted from its
			// tender type's total and the second added to its own. With fewer than two, get(1)
			// throws.
			operatorStatus.addPaymentTotal(paymentPn.getTender().getTender().getType().getId(), paymentPn.getAmount()
					.negate());
			// The increment amount
			paymentPn = (PaymentTransaction) transaction.getPayments().get(1);
			operatorStatus.addPaymentTotal(paymentPn.getTender().getTender().getType().getId(), paymentPn.getAmount());
		}

		// Increment the transaction count of this operator for sales and returns
		if (isSaleTransaction(transaction.getType()) || isReturnTransaction(transaction.getType())) {
			// Increment the operator status information
			operatorStatus.incrementWSTrxQuantity();
			// Only sales and returns reach this cast, so those subtypes are expected to always be
			// Tickets.
			Ticket t = (Ticket) transaction;
			operatorStatus.setTicketTotals(t.getTotals());
		}

		// If it's a sale or return transaction, add the payments
		if (isSaleTransaction(transaction.getType()) || isReturnTransaction(transaction.getType())) {
			List payments = transaction.getPayments();

			Iterator i = payments.listIterator();

			// Loop to add the payments to this operator
			while (i.hasNext()) {
				PaymentTransaction pt = (PaymentTransaction) i.next();

				// The default value... the tender type associated to the
				// payment
				int paymentType = pt.getTender().getTender().getType().getId();
				// A card prefix overrides the tender type id: prefix type 3 books to payment slot
				// 9, type 4 to slot 8, and any other prefix type keeps the tender's id.
				StoreCardConfig.CardPrefix cp;
				if (null != pt.getAdditionalData().get("prefix")) {
					cp = (StoreCardConfig.CardPrefix) pt.getAdditionalData().get("prefix");
					if (cp.getType() == 3) {
						paymentType = 9;
					} else if (cp.getType() == 4) {
						paymentType = 8;
					}
				}

				// Add or decrement amount to this payment type for this
				// operator
				DecimalNumber amount = pt.getAmount();
				// The change handed back is taken off before any sign flip, so a payment of 50
				// with 5 change adds 45 on a sale and -45 on a return.
				if(pt.getChange() != null)
					amount = amount.sub(pt.getChange());
				// If the paymentTransaction is being voiding, substract the
				// amount from the payment totals
				if (pt.isVoiding()) {
					// Voiding and return negation stack: a voided payment of 10 on a return adds
					// +10, cancelling an earlier -10.
					amount = amount.negate();
				}
				// If it's a sale, the payment is added, if it's a return, the
				// payment is decremented
				if (isSaleTransaction(transaction.getType())) {
					operatorStatus.addPaymentTotal(paymentType, amount);
				} else {
					operatorStatus.addPaymentTotal(paymentType, amount.negate());
				}
			}
		}

		// The operator account totals are copied into the terminal state too
		ITerminalStateRemoteDAO terminalStateDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);
		// The terminal state is read fresh and overwritten field by field, so the terminal ends up
		// holding this operator's totals, not a sum over all operators on it.
		TerminalState terminalState = terminalStateDAO
				.getTerminalStatusById(session.getTerminal().getId());

		TerminalAccount terminalAccount = terminalState.getTerminalAccount();
		OperatorAccount operatorAccount = operatorStatus.getOperatorAccount();

		// Only loan, withdrawal and payment slots 0 to 15 are copied; ticket totals and the
		// transaction count are not.
		terminalAccount.setCashLoanAmount(operatorAccount.getCashLoanAmount());
		terminalAccount.setCashLoanNumber(operatorAccount.getCashLoanNumber());
		terminalAccount.setPaymentAmount0(operatorAccount.getPaymentAmount0());
		terminalAccount.setPaymentAmount1(operatorAccount.getPaymentAmount1());
		terminalAccount.setPaymentAmount2(operatorAccount.getPaymentAmount2());
		terminalAccount.setPaymentAmount3(operatorAccount.getPaymentAmount3());
		terminalAccount.setPaymentAmount4(operatorAccount.getPaymentAmount4());
		terminalAccount.setPaymentAmount5(operatorAccount.getPaymentAmount5());
		terminalAccount.setPaymentAmount6(operatorAccount.getPaymentAmount6());
		terminalAccount.setPaymentAmount7(operatorAccount.getPaymentAmount7());
		terminalAccount.setPaymentAmount8(operatorAccount.getPaymentAmount8());
		terminalAccount.setPaymentAmount9(operatorAccount.getPaymentAmount9());
		terminalAccount.setPaymentAmount10(operatorAccount.getPaymentAmount10());
		terminalAccount.setPaymentAmount11(operatorAccount.getPaymentAmount11());
		terminalAccount.setPaymentAmount12(operatorAccount.getPaymentAmount12());
		terminalAccount.setPaymentAmount13(operatorAccount.getPaymentAmount13());
		terminalAccount.setPaymentAmount14(operatorAccount.getPaymentAmount14());
		terminalAccount.setPaymentAmount15(operatorAccount.getPaymentAmount15());
		terminalAccount.setWithdrawalAmount(operatorAccount.getWithdrawalAmount());
		terminalAccount.setWithdrawalNumber(operatorAccount.getWithdrawalNumber());

		// Update the record
		terminalStateDAO.update(terminalState);

		// A null return means the rule passed.
		return null; // OK, no error message

	}

	/**
	 * Whether the transaction subtype is a return
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	/**
	 * Whether the transaction subtype is a sale
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

}// UpdateOperatorStatusRule
