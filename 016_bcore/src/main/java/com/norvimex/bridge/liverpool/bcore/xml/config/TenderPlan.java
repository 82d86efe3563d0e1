/*
 * Describes one tender plan read from configuration: ids, descriptions, a raw installments list, a
 * maximum amount, a bank, card prefix filters kept as comma-separated text, and flags for
 * interest, employees and customers. Most members are plain accessors. The logic lies in two
 * places. The prefix getters split the stored text on every call. isEnabledTransaction tests a
 * transaction code triple first against one optional exclusion and then against the transactions
 * list.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.Iterator;
import java.util.List;

public class TenderPlan {
	private Integer id;
	private Integer tenderID;
	private String displayDescription;
	private String printDescription;
	private List installments;
	private Double maxAmount;
	private Integer bank;
	private String includedPrefixes;
	private String excludedPrefixes;
	private boolean interest;
	private String tipoPlan;

	/**
	 * Elements are cast to EnabledTransaction in isEnabledTransaction, so any other element type
	 * here throws ClassCastException there.
	 */
	private List transactions;
	private EnabledTransaction excludedTransaction;

	private String includedTransactions;

	private boolean enabledEmployee;
	private boolean enabledCustomer;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTenderID() {
		return tenderID;
	}

	public void setTenderID(Integer tenderID) {
		this.tenderID = tenderID;
	}

	public String getDisplayDescription() {
		return displayDescription;
	}

	public void setDisplayDescription(String displayDescription) {
		this.displayDescription = displayDescription;
	}

	public String getPrintDescription() {
		return printDescription;
	}

	public void setPrintDescription(String printDescription) {
		this.printDescription = printDescription;
	}

	public List getInstallments() {
		return installments;
	}

	public void setInstallments(List installments) {
		this.installments = installments;
	}

	public Double getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(Double maxAmount) {
		this.maxAmount = maxAmount;
	}

	public Integer getBank() {
		return bank;
	}

	public void setBank(Integer bank) {
		this.bank = bank;
	}

	/**
	 * Splits on commas without trimming, so "a,b" yields [a, b] but "a, b" yields [a,  b] with a
	 * leading space on the second entry. A new array is built on each call, and unset text gives
	 * null rather than an empty array.
	 */
	public String[] getIncludedPrefixes() {
		if (includedPrefixes != null)
			return includedPrefixes.split(",");
		else
			return null;
	}

	public void setIncludedPrefixes(String includedPrefixes) {
		this.includedPrefixes = includedPrefixes;
	}

	/**
	 * Uses the same splitting as getIncludedPrefixes: commas only, no trimming, a new array each
	 * call, and null when unset.
	 */
	public String[] getExcludedPrefixes() {
		if (excludedPrefixes != null)
			return excludedPrefixes.split(",");
		else
			return null;
	}

	public void setExcludedPrefixes(String excludedPrefixes) {
		this.excludedPrefixes = excludedPrefixes;
	}

	public boolean isInterest() {
		return interest;
	}

	public void setInterest(boolean interest) {
		this.interest = interest;
	}

	public void setTransactions(List transactions) {
		this.transactions = transactions;
	}

	public List getTransactions() {
		return transactions;
	}

	/**
	 * Returns false whenever transactions is null, before the exclusion is even looked at. The
	 * exclusion is checked first, so a triple it matches is rejected even if an entry in
	 * transactions would also accept it. Otherwise the first entry whose isValidTrx accepts the
	 * triple gives true, and an empty list gives false.
	 */
	public boolean isEnabledTransaction(int trx, int subTrx, int aditionalTrx) {
		if (transactions == null)
			return false;

		Iterator it = transactions.iterator();

		// Si existe una transaccion excluida -> evaluar
		if (excludedTransaction != null)
			if (excludedTransaction.isAnyValidTrx(trx, subTrx, aditionalTrx))
				return false;

		while (it.hasNext()) {
			EnabledTransaction enabledTrx = (EnabledTransaction) it.next();
			if (enabledTrx.isValidTrx(trx, subTrx, aditionalTrx))
				return true;
		}

		return false;
	}

	public EnabledTransaction getExcludedTransaction() {
		return excludedTransaction;
	}

	public void setExcludedTransaction(EnabledTransaction excludedTransaction) {
		this.excludedTransaction = excludedTransaction;
	}

	public String getTipoPlan() {
		return tipoPlan;
	}

	public void setTipoPlan(String tipoPlan) {
		this.tipoPlan = tipoPlan;
	}

	public String getIncludedTransactions() {
		return includedTransactions;
	}

	public void setIncludedTransactions(String includedTransactions) {
		this.includedTransactions = includedTransactions;
	}

	public boolean isEnabledEmployee() {
		return enabledEmployee;
	}

	public void setEnabledEmployee(boolean enabledEmployee) {
		this.enabledEmployee = enabledEmployee;
	}

	public boolean isEnabledCustomer() {
		return enabledCustomer;
	}

	public void setEnabledCustomer(boolean enabledCustomer) {
		this.enabledCustomer = enabledCustomer;
	}

}
