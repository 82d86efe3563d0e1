/*
 * Declares picking the next transaction by type, by contingency name, guid and number, or by
 * suspended-transaction key. It also declares resume, cash drawer, report, franking, store-status
 * and logoff calls.
 */
package com.norvimex.bridge.bcore.business.activities;

public interface SelectTransactionActivity extends ExpirableActivity {

	void selectTransaction(Integer transactionType);

	void selectContingencyTransaction(String transactionName,
			String transactionGuid, String transactionNumber);

	void logoff();
	
	void cashDrawerOpen();	

	void resumeTransaction(String terminalId, Integer transactionNumber);

	/**
	 * The resume overloads differ only by a trailing reason String, and both identify the
	 * transaction by terminalId and transactionNumber.
	 */
	void resumeTransaction(String terminalId, Integer transactionNumber, String reason);

	void selectSuspendedTransaction(String terminalId, Integer transactionNumber, Integer transactionType, Integer storeId);

	void receivedPaymentsReport();

	void skipFrankingProcedure();

	void checkStoreStatus(boolean validateStoreClosed);

	void returnToSelection();
}
