package com.norvimex.vtol.direct.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's ticket: the payments of one transaction. In transaction mode the POS opened the
 * transaction and closes it; otherwise each payment is a transaction of its own.
 */
public class TicketVtolDirect implements Serializable {

	private static final long serialVersionUID = 1L;

	private String store;

	private String node;

	private String dateTime;

	private String trxType;

	private boolean transactionMode;

	/**
	 * getPayments hands out this same list, so changes to it change the ticket.
	 */
	private List<Payment> payments = new ArrayList<Payment>();

	public TicketVtolDirect(IVtolRequestMessage requestMessage, boolean transactionMode) {
		// A null request leaves store, node, date-time and trx type null.
		this.store = requestMessage != null ? requestMessage.getStore() : null;
		this.node = requestMessage != null ? requestMessage.getNode() : null;
		this.dateTime = requestMessage != null ? requestMessage.getDateTime() : null;
		this.trxType = requestMessage != null ? requestMessage.getTrxType() : null;
		this.transactionMode = transactionMode;
	}

	public void addPayment(Payment payment) {
		payments.add(payment);
	}

	/**
	 * The sum of the payments; each amount comes in cents ("12345" is 123.45). An amount that is
	 * not a number counts as zero.
	 */
	public DecimalNumber getTotal() {
		DecimalNumber total = DecimalNumber.ZERO;
		for (Payment payment : payments) {
			try {
				// A null amount throws on trim and, like a non-number, adds nothing.
				total = total.add(new DecimalNumber(payment.getAmount().trim()).newScale().div(DecimalNumber.HUNDRED));
			} catch (RuntimeException e) {
				// importe no numerico
			}
		}
		return total;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public boolean isTransactionMode() {
		return transactionMode;
	}

	public String getStore() {
		return store;
	}

	public String getNode() {
		return node;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getTrxType() {
		return trxType;
	}
}
