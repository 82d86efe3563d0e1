/*
 * Finds transactions that can be reprinted in two passes. The first pass gets the ids of
 * transactions for a store, terminal and receipt date. The second pass gets, within those ids, the
 * retail transactions matching the optional document number and customer fields, one page at a
 * time. Results go to the context under "reprintSearchResult" and "pageCount".
 */
package com.norvimex.bridge.bcore.business.rules.reprint;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SearchTransactionsForReprintingRule extends BusinessAbstractRule implements Rule {
	protected String doIt(Context context) {
		//get the params
		context.put("reprintSearchResult", new ArrayList());

		String storeCode = (String) context.get("storeCode");
		String findReprintingTerminalCode = (String) context.get("findReprintingTerminalCode");
		Date receiptDate = (Date) context.get("receiptDate");
		Integer rowsPage = (Integer) context.get("rowsPage");
		Integer resultPage = (Integer) context.get("resultPage");
		
		IRetrieveTransactionDAO retrieveTrxDAO = (IRetrieveTransactionDAO) DaoFactory.create ( IRetrieveTransactionDAO.class );
        List retrieveOriginalTransactionIds = (List) retrieveTrxDAO.retrieveTransactions(storeCode, 
        		findReprintingTerminalCode, receiptDate);
        // With no ids from the first pass, the second query is skipped and the empty result
        // stands.
        if( null != retrieveOriginalTransactionIds && retrieveOriginalTransactionIds.size() > 0) {
        	String documentNumber = (String) context.get("documentNumber");
    		String partyIdentificationNumber = (String) context.get("partyIdentificationNumber");
    		String firstName = (String) context.get("personFirstName");
    		String lastName = (String) context.get("personLastName");
    		//find by id list, document number, party id number, customer first name and last name
        	Object[] resultSearch = (Object[]) retrieveTrxDAO.retrieveRetailTransactions(retrieveOriginalTransactionIds, 
        			documentNumber, partyIdentificationNumber, firstName, lastName, 
        			resultPage, rowsPage);
        	if(null != resultSearch) {
        		// The DAO returns an array holding the page's transactions at index 0 and the page
        		// count at index 1.
        		Integer pageCount = (Integer) resultSearch[1];
        		List retailTransactions = (List) resultSearch[0];
        		// pageCount is set only when the page has rows, so an empty search leaves it
        		// unset.
        		if(null != retailTransactions && retailTransactions.size() > 0) {
        			context.put("reprintSearchResult", retailTransactions);
        			context.put("pageCount", pageCount);
        		}
        	}
        }
		return null;
	}
	
	/**
	 * Counts the non-null entries of an id list, e.g. [4, null, 9] gives 2; each entry must be an
	 * Integer or null.
	 */
	protected int verifyOriginalIdsList(List retrieveOriginalTransactionIds) {
		int validIds = 0;
		Iterator iterator = retrieveOriginalTransactionIds.iterator();
		while(iterator.hasNext()){
			Integer id = (Integer) iterator.next();
			if(id != null) {
				validIds++;
			}
		}
		return validIds;
	}
}
