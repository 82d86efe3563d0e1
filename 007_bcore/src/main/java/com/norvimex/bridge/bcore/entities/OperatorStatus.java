/*
 * Accumulates per-operator totals: positive gross, negative gross and miscellaneous amounts, a
 * count of WS sales-return transactions and an owned OperatorAccount. Payment totals and
 * withdrawal and tender-loan updates are passed on to that account. The totals only grow through
 * the add and increment methods until resetOperatorStatus zeroes them again, while the plain
 * setters overwrite any field directly.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

public class OperatorStatus extends ExtensibleEntity {

	private static final long serialVersionUID = -5271498637865416604L;
	private Integer id;
    private int status;
    private DecimalNumber positiveGross = DecimalNumber.ZERO;
    private DecimalNumber negativeGross = DecimalNumber.ZERO;
    private DecimalNumber miscellaneous = DecimalNumber.ZERO;
    private int wsSalesReturnTrxQty;
    private int transactionsQty;
    /**
     * Each status starts with its own new account, so the delegating methods below work without a
     * prior setOperatorAccount; replacing it with null would make them throw NullPointerException.
     */
    private OperatorAccount operatorAccount = createOperatorAccount();
    private int version;
    
    private OperatorAccount createOperatorAccount(){
    	return new OperatorAccount();
    }
    
    /**
     * Adds to the running totals rather than replacing them: index 0 goes to positive gross, 1 to
     * negative gross and 2 to miscellaneous. With positive gross at 10 and totals {5, -2, 1},
     * positive gross becomes 15. An array shorter than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTicketTotals(DecimalNumber[] ticketTotals){
    	addPositiveGrossAmount(ticketTotals[0]);
    	addNegativeGrossAmount(ticketTotals[1]);
    	addMiscellaneousAmount(ticketTotals[2]);
    }
    
    private void addPositiveGrossAmount(DecimalNumber amount) {
    	positiveGross = positiveGross.add(amount);
    }

    private void addNegativeGrossAmount(DecimalNumber amount) {
    	negativeGross = negativeGross.add(amount);
    }

    private void addMiscellaneousAmount(DecimalNumber amount) {
    	miscellaneous = miscellaneous.add(amount);
    }

    /**
     * Only this counter is bumped here; transactionsQty changes only through its setter or a
     * reset.
     */
    public void incrementWSTrxQuantity() {
        ++wsSalesReturnTrxQty;
    }
    
    public void addPaymentTotal(int type, DecimalNumber amount){
    	operatorAccount.addPaymentAmount(type, amount);
    }

    /**
     * Zeroes the three amounts and both counters and resets the account in place, keeping the same
     * OperatorAccount instance; id, status and version are left as they are.
     */
    public void resetOperatorStatus() {
        positiveGross = DecimalNumber.ZERO;
        negativeGross = DecimalNumber.ZERO;
        miscellaneous = DecimalNumber.ZERO;
        wsSalesReturnTrxQty = 0;
        operatorAccount.resetOperatorAccount();
        transactionsQty = 0;
    }
    
    public void updateOperatorAccountWithdrawalData(final Transaction withdrawalTrx) {
    	operatorAccount.updateOperatorAccountWithdrawalData(withdrawalTrx);
    }
    
    public void updateOperatorAccountTenderLoanData(final Transaction loanTrx) {
    	operatorAccount.updateOperatorAccountTenderLoanData(loanTrx);
    }

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public OperatorAccount getOperatorAccount() {
        return operatorAccount;
    }
    public void setOperatorAccount(OperatorAccount operatorAccount) {
        this.operatorAccount = operatorAccount;
    }
    public DecimalNumber getPositiveGross() {
        return positiveGross;
    }
    public void setPositiveGross(DecimalNumber positiveGross) {
        this.positiveGross = positiveGross;
    }
    public DecimalNumber getNegativeGross() {
        return negativeGross;
    }
    public void setNegativeGross(DecimalNumber negativeGross) {
        this.negativeGross = negativeGross;
    }
    public DecimalNumber getMiscellaneous() {
        return miscellaneous;
    }
    public void setMiscellaneous(DecimalNumber miscellaneous) {
        this.miscellaneous = miscellaneous;
    }
    public int getWsSalesReturnTrxQty() {
        return wsSalesReturnTrxQty;
    }
    public void setWsSalesReturnTrxQty(int wsSalesReturnTrxQty) {
        this.wsSalesReturnTrxQty = wsSalesReturnTrxQty;
    }
    public int getTransactionsQty() {
        return transactionsQty;
    }
    public void setTransactionsQty(int transactionsQty) {
        this.transactionsQty = transactionsQty;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
