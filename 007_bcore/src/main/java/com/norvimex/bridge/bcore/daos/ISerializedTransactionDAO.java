package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;

import java.util.List;

/**
 * Reads serialized transactions, always scoped to a session id.
 */
public interface ISerializedTransactionDAO extends IBridgeDAO
{

	/**
	 * Returns the transactions of a session
	 *
	 * @param sessionId
	 * @return
	 */
	public List getTransactions(Integer sessionId);

	/**
	 * Returns the transactions of a session with the given status
	 *
	 * @param transactionStatus
	 * @param sessionId
	 * @return
	 */
	public List getTransactionsByStatus(Integer transactionStatus, Integer sessionId);

	/**
	 * Returns a transaction of a session by its number
	 *
	 * @param transactionNumber
	 * @param sessionId
	 * @return
	 */
	public SerializedTransaction getTransactionByNumber(String transactionNumber, Integer sessionId);
	
}
