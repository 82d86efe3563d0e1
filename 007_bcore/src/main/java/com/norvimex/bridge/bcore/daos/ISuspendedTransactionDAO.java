/*
 * Declares one query that returns suspended transaction data as an untyped Object array.
 */
package com.norvimex.bridge.bcore.daos;

public interface ISuspendedTransactionDAO extends IBridgeDAO {

	public Object[] getSuspendedTransactions(String terminalCode, Integer retailStoreId, Integer limit, Integer maxStatus);
}
