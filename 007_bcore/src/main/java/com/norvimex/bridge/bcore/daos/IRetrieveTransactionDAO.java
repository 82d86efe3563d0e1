/*
 * Declares read-only queries over stored transactions. It finds one original transaction by store,
 * terminal, number and date, and lists refundable or accumulated transactions filtered by business
 * date, status codes and terminal. It also counts transactions and runs paged searches. Many
 * methods return a plain Object, so callers must know the concrete result shape, and only some
 * methods declare PersistenceException.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IRetrieveTransactionDAO extends IBridgeDAO {
	
    /**
     * Retrives one original transaction record.
     * 
     */
    public Object retrieveOriginalTransaction(String store, String terminal, String transactionNumber, 
    		Date transactionDate) throws PersistenceException;
    
    /**
     * This method should return a map of transaction IDs and business day client ID
     */
    public Object retrieveTransactions(String storeCode, String terminalCode, Date date) throws PersistenceException;
    
    /**
     * This method should return refundible transactions
     */
    public List retrieveRefundTransactions(String storeCode, String terminalCode) throws PersistenceException;
    
    /**
     * Looks up by numeric transaction id instead of store, terminal and transaction number.
     */
    public Object getTransactionVoidedFlag(Integer transactionID) throws PersistenceException;
    
    /**
     * Keyed only by store code, with no date or terminal filter.
     */
    public Map getT2ATransactionCounts(String store);

	public List getAccumulatedTransactions();
    
    /**
     * This overload and the next differ only in that the next one narrows the result to one
     * terminal id.
     */
    public List getAccumulatedTransactions(Date businessDate, List statusCodes);
    
    public List getAccumulatedTransactions(Date businessDate, List statusCodes, Integer terminalId);
    
    public List getAccumulatedTransactionsPending(Date businessDate);
    
    public List getAccumulatedTransactionsWithError(Date businessDate);
    
	/**
	 * Counts with the same business date, status codes and terminal filters as the three-argument
	 * getAccumulatedTransactions.
	 */
	public Integer getTransactionsCount(Date businessDate, List statusCodes, Integer terminalId);
	
	public Object retrieveRetailTransactions(List terminalId, String businessDate, String transactionNumber, String cashierId, String social);
	
	/**
	 * Pages results with firstResult and maxResult, which the other retrieveRetailTransactions
	 * overload does not take.
	 */
	public Object retrieveRetailTransactions(List terminalId, String cardNumber, String customerId, String transactionNumber, String transactionStore, Integer firstResult, Integer maxResult);
	
	/**
	 * Its parameter order differs from the other retrieveOriginalTransaction: the transaction
	 * number comes before the terminal code.
	 */
	public Object retrieveOriginalTransaction(String storeCode, String originalTransactionNumber, String originalTerminalCode, String byPassFilter, Date checkDate) throws PersistenceException;
    
    public Object retrieveRetailTransactionNCC(String storeCode, String terminalCode, String transactionNCC);
    
    /**
     * Takes a transaction id, while retrieveRetailTransactionNCC searches by store, terminal and
     * NCC value.
     */
    public Object retrieveOriginalTransactionNCC(Integer transactionId);
    
    /**
     * Restricts the search to the given terminals and pages with firstResult and maxResult.
     */
    public Object retrieveCustomerOrdersTransactions(List terminals, Integer firstResult, Integer maxResult);
    
}
