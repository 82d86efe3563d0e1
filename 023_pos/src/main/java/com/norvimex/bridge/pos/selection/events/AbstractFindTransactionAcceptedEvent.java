/*
 * Shared base for search-accepted events, holding the filter values and paging request that a
 * search form submits. The constructor sets every field, and each field has a getter and a setter,
 * so a handler can read or rewrite the filters on the instance it receives.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public abstract class AbstractFindTransactionAcceptedEvent extends Event {

	/**
	 * Protected so subclasses such as FindBudgetAcceptedEvent can reach the fields directly. Every
	 * field is a nullable reference, including the boxed page values.
	 */
	protected String transactionNumber;
	protected String storeCode;
	protected String transactionDate;
	protected String customerId;
	protected String customerName;
	protected Integer page;
	protected Integer rowsPage;

	/**
	 * Argument order matches ISelectionModel.findBudgets: number, store, date, customer id,
	 * customer name, page, rows per page. Swapping two String arguments still compiles, so keep
	 * this order when calling it.
	 */
	public AbstractFindTransactionAcceptedEvent(String transactionNumber, String storeCode, String transactionDate, String customerId, String customerName, Integer page, Integer rowsPage) {
		this.transactionNumber = transactionNumber;
		this.storeCode = storeCode;
		this.transactionDate = transactionDate;
		this.customerId = customerId;
		this.customerName = customerName;
		this.page = page;
		this.rowsPage = rowsPage;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getRowsPage() {
		return rowsPage;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	public void setPage(Integer page) {
		this.page = page;
	}

	public void setRowsPage(Integer rowsPage) {
		this.rowsPage = rowsPage;
	}

}
