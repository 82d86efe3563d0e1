package com.norvimex.bridge.bcore.business.services.reprint;

import com.norvimex.bridge.bcore.business.representations.reprint.FindReprintRepresentation;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Contract for finding and fetching past transactions to reprint. Implementations pass every
 * argument through unchanged, so the partial-match and pairing rules documented below are applied
 * further down, not by the caller's service.
 */
public interface ReprintService extends Service
{
	/**
	 * Find all transactions for a given terminal that can be used for reprinting
	 * 
	 * @param storeCode
	 * Store code. A store code must always be provided
	 * @param terminalCode
	 * Terminal code. A terminal code must always be provided
	 * @param findReprintingTerminalCode
	 * Find reprinting terminal code. A terminal code must always be provided
	 * @param receiptDate
	 * Partial value of the sale date to search 
	 * @param documentNumber
	 * Partial starting digits of the sale store receipt number to search (if null, any document number will apply). 
	 * It can be used with any other search parameter
	 * @param partyIdentificationNumber
	 * Partial starting characters of the customer identification number who made the sale. 
	 * @param firstName
	 * Partial starting characters of the firstName of the customer who made the sale. 
	 * It has to be combined with the "lastName" search parameter
	 * @param lastName
	 * Partial starting characters of the lastName of the customer who made the sale. 
	 * It has to be combined with the "firstName" search parameter
	 * @param resultsPage
	 * Number of the resultsPage to display
	 * @param resultsPerPage
	 * Maximum number of results per resultsPage to display
	 * @return Representation containing the transactions that satisfy the search criteria
	 */
	FindReprintRepresentation findForReprinting(String storeCode, String terminalCode, String findReprintingTerminalCode, String receiptDate, String documentNumber,
			String partyIdentificationNumber, String firstName, String lastName, Integer resultsPage, Integer resultsPerPage);
	
	/**
	 * Returns the transaction to be reprinted
	 *  
	 * @param transactionNumber
	 * @param transactionDate
	 * @param transactionTerminalNumberTrx
	 * @param storeCode
	 * @return The transaction to be reprinted
	 */
	ReprintRepresentation getTransactionForReprinting(Integer transactionNumber, String transactionDate, String transactionTerminalNumberTrx, String storeCode);
}
