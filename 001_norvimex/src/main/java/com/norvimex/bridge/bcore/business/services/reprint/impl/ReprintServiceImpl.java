/*
 * Both methods follow one pattern: copy the arguments into the service context under fixed keys,
 * run a named operation through Operations.doit with that context, and then build the returned
 * representation from the same context with RepresentationsFactory. The context is shared state
 * that carries the inputs into the operation and its results back out. The puts must therefore
 * come before doit, and doit before the factory call. The key names must be the ones the named
 * operations read.
 */
package com.norvimex.bridge.bcore.business.services.reprint.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.reprint.FindReprintRepresentation;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintRepresentation;
import com.norvimex.bridge.bcore.business.services.reprint.ReprintService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class ReprintServiceImpl extends AbstractService implements ReprintService
{	
	public FindReprintRepresentation findForReprinting(String storeCode, String terminalCode, String findReprintingTerminalCode, String receiptDate, String documentNumber,
			String partyIdentificationNumber, String firstName, String lastName, Integer resultsPage, Integer resultsPerPage)
	{
		// Some keys differ from the parameter names: firstName becomes personFirstName, lastName
		// becomes personLastName, resultsPage becomes resultPage and resultsPerPage becomes
		// rowsPage.
		this.getContext().put("storeCode", storeCode);
		this.getContext().put("terminalCode", terminalCode);
		this.getContext().put("findReprintingTerminalCode", findReprintingTerminalCode);
		this.getContext().put("receiptDate", receiptDate);
		this.getContext().put("documentNumber", documentNumber);
		this.getContext().put("partyIdentificationNumber", partyIdentificationNumber);
		this.getContext().put("personFirstName", firstName);
		this.getContext().put("personLastName", lastName);
		this.getContext().put("resultPage", resultsPage);
		this.getContext().put("rowsPage", resultsPerPage);
		
		// get the list of transactions to give the cashier the opportunity of choosing which one -use pagination and filter
		Operations.doit("findTransactionsForReprintingOperation", this.getContext());
		
		// The factory reads what findTransactionsForReprintingOperation left in the context, so
		// this must run after doit.
		return (FindReprintRepresentation) (Object) RepresentationsFactory.createForFindTransactionsForReprinting(this.getContext());
	}
	
	public ReprintRepresentation getTransactionForReprinting(Integer transactionNumber, String transactionDate, String transactionTerminalNumber, String storeNumber)
	{		
		// The transaction number is stored as text, and a null number throws NullPointerException
		// here before any operation runs.
		this.getContext().put("originalTrxNumber", transactionNumber.toString());
		this.getContext().put("originalTrxDate", transactionDate);
		this.getContext().put("originalTrxTerminal", transactionTerminalNumber);
		this.getContext().put("originalTrxStore", storeNumber);
						
		// get the selected transaction to be reprinted
		Operations.doit("getTransactionForReprintingOperation", this.getContext());
		
		return RepresentationsFactory.createTransactionForReprinting(this.getContext());
	}
}
