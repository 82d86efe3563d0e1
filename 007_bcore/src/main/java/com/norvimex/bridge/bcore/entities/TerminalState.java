/*
 * Holds the persisted runtime state of one terminal: a status code, the signed-on user, running
 * gross and miscellaneous totals, counters, period and close markers, and connection liveness
 * data. Ticket totals come in through setTicketTotals, which adds to the running sums. Payment,
 * withdrawal and loan data are forwarded to the owned TerminalAccount. resetTerminalState zeroes
 * those sums and counters for a new period. Connection liveness depends on three fields that
 * isConnected reads together, and setConnectionId and refreshConnection keep the last access time
 * current.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.security.User;

import java.util.Date;

public class TerminalState extends ExtensibleEntity {
	private static final long serialVersionUID = 912102207731952804L;

	/**
	 * These are the codes for the status field. setStatus accepts any int, so nothing here keeps
	 * the value within 0 to 3.
	 */
	public static final int CLOSED = 0;

	public static final int OPENED = 1;

	public static final int BLOCKED = 2;

	public static final int CLOSE_IN_PROGRESS = 3;

	private Integer id;

	private int transactionNumber;

	private int status;

	private User user;

	private TerminalAccount terminalAccount;

	private Integer closeNumber;

	private Date periodDateTime;

	/**
	 * This field is boxed, so setClosing(null) is accepted and isClosing then returns null. The
	 * constructor starts it at FALSE.
	 */
	private Boolean closing;

	private boolean closeDone;
	
	private boolean mustMarkPeriodStart;

	private DecimalNumber positiveGross;

	private DecimalNumber negativeGross;

	private DecimalNumber miscellaneous;

	private int wsSalesReturnTrxQty;

	private int transactionsQty;

	private Integer lastUserConnected;

	private boolean enabled;

	private int loanAmount;

	private int pickupAmount;

	private int cashAmount;

	private Date lastUpdate;

	private boolean reloadParameters;

	private int version;

	private String connectionId;

	/**
	 * A null timeout means the connection never expires. A null last access also counts as
	 * connected, provided a connection id is set.
	 */
	private Long connectionTimeout;

	private Long connectionLastAccess;

	private Date lastDailyClose;

	/**
	 * Starts CLOSED with zero totals and its own empty TerminalAccount, so the add and forwarding
	 * methods work without further setup.
	 */
	public TerminalState() {
		closing = Boolean.FALSE;
		status = CLOSED;
		positiveGross = DecimalNumber.ZERO;
		negativeGross = DecimalNumber.ZERO;
		miscellaneous = DecimalNumber.ZERO;
		terminalAccount = new TerminalAccount();
	}

	/**
	 * Adds to the totals rather than replacing them. It expects at least three entries: index 0 is
	 * positive gross, 1 is negative gross and 2 is miscellaneous. A shorter array throws
	 * ArrayIndexOutOfBoundsException after the earlier sums have already been added.
	 */
	public void setTicketTotals(DecimalNumber ticketTotals[]) {
		addPositiveGrossAmount(ticketTotals[0]);
		addNegativeGrossAmount(ticketTotals[1]);
		addMiscellaneousAmount(ticketTotals[2]);
	}

	private void addPositiveGrossAmount(DecimalNumber amount) {
		// The result of add is assigned back to the field, so repeated calls accumulate; adding 10
		// and then 5 to zero leaves 15.
		positiveGross = positiveGross.add(amount);
	}

	private void addNegativeGrossAmount(DecimalNumber amount) {
		negativeGross = negativeGross.add(amount);
	}

	private void addMiscellaneousAmount(DecimalNumber amount) {
		miscellaneous = miscellaneous.add(amount);
	}

	/**
	 * Increments only wsSalesReturnTrxQty; transactionsQty changes only through its setter or a
	 * reset.
	 */
	public void incrementWSTrxQuantity() {
		wsSalesReturnTrxQty++;
	}

	/**
	 * Delegates to TerminalAccount. After setTerminalAccount(null), this method and the other
	 * forwarding methods throw NullPointerException.
	 */
	public void addPaymentTotal(int paymentType, DecimalNumber total) {
		terminalAccount.addPaymentAmount(paymentType, total);
	}

	/**
	 * Clears the per-period sums, both counters, closeDone and the account data. It keeps status,
	 * user, closeNumber, transactionNumber, the period and daily-close dates, mustMarkPeriodStart
	 * and all connection fields.
	 */
	public void resetTerminalState() {
		positiveGross = DecimalNumber.ZERO;
		negativeGross = DecimalNumber.ZERO;
		miscellaneous = DecimalNumber.ZERO;
		wsSalesReturnTrxQty = 0;
		terminalAccount.resetTerminalAccount();
		transactionsQty = 0;
		closeDone = false;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TerminalAccount getTerminalAccount() {
		return terminalAccount;
	}

	public void setTerminalAccount(TerminalAccount terminalAccount) {
		this.terminalAccount = terminalAccount;
	}

	public void updateTerminalAccountWithdrawalData(Transaction withdrawalTrx) {
		terminalAccount.updateTerminalAccountWithdrawalData(withdrawalTrx);
	}

	public void updateTerminalAccountTenderLoanData(Transaction loanTrx) {
		terminalAccount.updateTerminalAccountTenderLoanData(loanTrx);
	}

	public DecimalNumber getMiscellaneous() {
		return miscellaneous;
	}

	public void setMiscellaneous(DecimalNumber miscellaneous) {
		this.miscellaneous = miscellaneous;
	}

	public DecimalNumber getNegativeGross() {
		return negativeGross;
	}

	public void setNegativeGross(DecimalNumber negativeGross) {
		this.negativeGross = negativeGross;
	}

	public DecimalNumber getPositiveGross() {
		return positiveGross;
	}

	public void setPositiveGross(DecimalNumber positiveGross) {
		this.positiveGross = positiveGross;
	}

	public int getWsSalesReturnTrxQty() {
		return wsSalesReturnTrxQty;
	}

	public void setWsSalesReturnTrxQty(int wsSalesReturnTrxQty) {
		this.wsSalesReturnTrxQty = wsSalesReturnTrxQty;
	}

	public Integer getLastUserConnected() {
		return lastUserConnected;
	}

	public void setLastUserConnected(Integer lastUserConnected) {
		this.lastUserConnected = lastUserConnected;
	}

	public Integer getCloseNumber() {
		return closeNumber;
	}

	public void setCloseNumber(Integer closeNumber) {
		this.closeNumber = closeNumber;
	}

	public Date getPeriodDateTime() {
		return periodDateTime;
	}

	public void setPeriodDateTime(Date periodDateTime) {
		this.periodDateTime = periodDateTime;
	}

	public Boolean isClosing() {
		return closing;
	}

	public void setClosing(Boolean closing) {
		this.closing = closing;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * A session is active exactly when a user is set.
	 */
	public boolean isActiveSession() {
		return user != null;
	}

	/**
	 * Requires a connection id. It is then true if the timeout or last access is null, or if last
	 * access plus timeout is at or after the current time in System.currentTimeMillis units. For
	 * example, with last access 1000 and timeout 500, the terminal is connected at 1400 but not at
	 * 1600.
	 */
	public boolean isConnected() {
		return (null != connectionId)
				&& ((null == connectionTimeout) || (null == connectionLastAccess) || (null != connectionTimeout
						&& null != connectionLastAccess && (connectionLastAccess.longValue() + connectionTimeout
						.longValue()) >= System.currentTimeMillis()));
	}

	/**
	 * True whenever a timeout is set, even if there is no connection id.
	 */
	public boolean isConnectionExpirable() {
		return (null != connectionTimeout);
	}

	public int getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(int transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public int getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(int cashAmount) {
		this.cashAmount = cashAmount;
	}

	public int getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(int loanAmount) {
		this.loanAmount = loanAmount;
	}

	public int getPickupAmount() {
		return pickupAmount;
	}

	public void setPickupAmount(int pickupAmount) {
		this.pickupAmount = pickupAmount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public boolean isReloadParameters() {
		return reloadParameters;
	}

	public void setReloadParameters(boolean reloadParameters) {
		this.reloadParameters = reloadParameters;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getConnectionId() {
		return connectionId;
	}

	/**
	 * Setting an id stamps the current time as last access, and setting the same id again
	 * refreshes it. Clearing the id also clears last access.
	 */
	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
		if (null != connectionId) {
			refreshConnection();
		} else {
			connectionLastAccess = null;
		}
	}

	public Long getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(Long connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public Long getConnectionLastAccess() {
		return connectionLastAccess;
	}

	public void setConnectionLastAccess(Long connectionLastAccess) {
		this.connectionLastAccess = connectionLastAccess;
	}

	/**
	 * Uses wall clock time, so a system clock change shifts the moment isConnected turns false.
	 */
	public void refreshConnection() {
		connectionLastAccess = new Long(System.currentTimeMillis());
	}

	public int getTransactionsQty() {
		return transactionsQty;
	}

	public void setTransactionsQty(int transactionsQty) {
		this.transactionsQty = transactionsQty;
	}

	public boolean isCloseDone() {
		return closeDone;
	}

	public void setCloseDone(boolean closeDone) {
		this.closeDone = closeDone;
	}

	public void setMustMarkPeriodStart(boolean mustMarkPeriodStart) {
		this.mustMarkPeriodStart = mustMarkPeriodStart;
	}

	public boolean isMustMarkPeriodStart() {
		return mustMarkPeriodStart;
	}

	public Date getLastDailyClose() {
		return lastDailyClose;
	}

	public void setLastDailyClose(Date lastDailyClose) {
		this.lastDailyClose = lastDailyClose;
	}

	/**
	 * Lists every instance field in declaration order. user and terminalAccount print through
	 * their own toString, and null fields print as null.
	 */
	public String toString() {
		return new StringBuffer().append("TerminalState [id=").append(id).append(", transactionNumber=")
				.append(transactionNumber).append(", status=").append(status).append(", user=").append(user)
				.append(", terminalAccount=").append(terminalAccount).append(", closeNumber=").append(closeNumber)
				.append(", periodDateTime=").append(periodDateTime).append(", closing=").append(closing)
				.append(", closeDone=").append(closeDone).append(", mustMarkPeriodStart=")
				.append(mustMarkPeriodStart).append(", positiveGross=").append(positiveGross)
				.append(", negativeGross=").append(negativeGross).append(", miscellaneous=").append(miscellaneous)
				.append(", wsSalesReturnTrxQty=").append(wsSalesReturnTrxQty).append(", transactionsQty=")
				.append(transactionsQty).append(", lastUserConnected=").append(lastUserConnected).append(", enabled=")
				.append(enabled).append(", loanAmount=").append(loanAmount).append(", pickupAmount=")
				.append(pickupAmount).append(", cashAmount=").append(cashAmount).append(", lastUpdate=")
				.append(lastUpdate).append(", reloadParameters=").append(reloadParameters).append(", version=")
				.append(version).append(", connectionId=").append(connectionId).append(", connectionTimeout=")
				.append(connectionTimeout).append(", connectionLastAccess=").append(connectionLastAccess)
				.append(", lastDailyClose=").append(lastDailyClose).append("]").toString();
	}

}
