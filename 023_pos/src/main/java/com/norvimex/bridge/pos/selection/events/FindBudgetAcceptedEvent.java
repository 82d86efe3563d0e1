/*
 * Budget-search variant of the accepted-search event, adding no fields.
 */
package com.norvimex.bridge.pos.selection.events;

public class FindBudgetAcceptedEvent extends AbstractFindTransactionAcceptedEvent {

	/**
	 * The budget date is stored in the base's transactionDate, so handlers read it through
	 * getTransactionDate.
	 */
	public FindBudgetAcceptedEvent(String transactionNumber, String storeCode, String budgetDate, String customerId, String customerName, Integer page, Integer rowsPage) {
		super(transactionNumber, storeCode, budgetDate, customerId, customerName, page, rowsPage);
	}

}
