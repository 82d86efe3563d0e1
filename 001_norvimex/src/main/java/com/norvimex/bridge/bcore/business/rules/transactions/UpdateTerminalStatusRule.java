package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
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
 * The aim of this rule is to Update the Terminal Status
 * 
 */
public class UpdateTerminalStatusRule extends BusinessAbstractRule implements Rule {

	/**
	 * Applies one finished transaction to the terminal's running totals. Both the session and a
	 * transaction must be in the context, even when the session's serialized transaction is the
	 * one used.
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

		Integer terminalId = session.getTerminal().getId();

		ITerminalStateRemoteDAO terminalStatusRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);
		
		TerminalState terminalStatus = terminalStatusRemoteDAO.getTerminalStatusById(terminalId);

		if (transaction.getType().is(TransactionSubtype.TENDER_LOAN)) {
			terminalStatus.updateTerminalAccountTenderLoanData(transaction);
		}
		
		if(transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)){
			terminalStatus.updateTerminalAccountWithdrawalData(transaction);
		}

		// If the transaction is Tender Adjustment
		if (transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
			// The decrement amount
			PaymentTransaction paymentPn = (PaymentTransaction) transaction.getPayments().get(0);
			// A tender adjustment needs at least two payments: the first is subtracted from its
			// tender type's total and the second added. With fewer than two, get(1) throws.
			terminalStatus.addPaymentTotal(paymentPn.getTender().getTender().getType().getId(), paymentPn
					.getAmount().negate());
			// The increment amount
			paymentPn = (PaymentTransaction) transaction.getPayments().get(1);
			terminalStatus
					.addPaymentTotal(paymentPn.getTender().getTender().getType().getId(), paymentPn.getAmount());
		}

		// Increment the transaction count of this terminal for sales and returns
		if (isSaleTransaction(transaction.getType()) || isReturnTransaction(transaction.getType())) {
			// Increment the terminal status information
			terminalStatus.incrementWSTrxQuantity();
			// Only sales and returns reach this cast, so those subtypes are expected to always be
			// Tickets.
			Ticket t = (Ticket) transaction;
			terminalStatus.setTicketTotals(t.getTotals());
		}

		// If it's a sale or return transaction, add the payments
		if (isSaleTransaction(transaction.getType()) || isReturnTransaction(transaction.getType())) {
			List payments = transaction.getPayments();

			Iterator i = payments.listIterator();

			// Loop to add the payments to this terminal
			while (i.hasNext()) {
				PaymentTransaction pt = (PaymentTransaction) i.next();

				// The default value... the tender type associated to the
				// payment
				int paymentType = pt.getTender().getTender().getType().getId();
				// A card prefix overrides the tender type id: prefix type 3 books to slot 9, type
				// 4 to slot 8, other prefix types keep the tender's id.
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
				// terminal
				DecimalNumber amount = pt.getAmount();
				// The change handed back is taken off before any sign flip, so a payment of 50
				// with 5 change adds 45 on a sale and -45 on a return.
				if(pt.getChange() != null)
					amount = amount.sub(pt.getChange());
				// If the paymentTransaction is being voiding, substract the
				// amount from the payment totals
				if (pt.isVoiding()) {
					// Voiding and return negation stack: a voided payment on a return is added
					// back.
					amount = amount.negate();
				}
				// If it's a sale, the payment is added, if it's a return, the
				// payment is decremented
				if (isSaleTransaction(transaction.getType())) {
					terminalStatus.addPaymentTotal(paymentType, amount);
				} else {
					terminalStatus.addPaymentTotal(paymentType, amount.negate());
				}
			}
		}

		// Update the record
		terminalStatusRemoteDAO.update(terminalStatus);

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

}// UpdateTerminalStatusRule
