/*
 * This rule checks the suspended-transaction file name and then requires that a serialized
 * suspended transaction can be found for the context. If either check fails, it throws a business
 * exception with a specific error code.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IProcessFileTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class FindTransactionSuspendRule  extends BusinessAbstractRule {
	public static final Logger logger = Logger
			.getLogger(FindTransactionSuspendRule.class);

	protected String doIt(Context context) {
		// The rule fails with FILE_NAME_SUSPEND_INVALID when this utility returns true, before any
		// lookup is attempted.
		boolean validFolioSuspendTransactions= Util.validateFileNameSuspendTransaction(context);
		if(validFolioSuspendTransactions)
			throw BcBusinessExceptionFactory
			.create(ErrorCodesLiverpool.FILE_NAME_SUSPEND_INVALID);
		recoverDocument(context);
		return null;
	}
	
	
	private void recoverDocument(Context context){
		IProcessFileTransactionDAO processFileTransactionDAO = (IProcessFileTransactionDAO) DaoFactory
				.create(IProcessFileTransactionDAO.class);
		// A null result means no suspended transaction was found, and the rule fails with
		// FILE_NOT_FOUND.
		TicketLiverpool ticketLiverpool = processFileTransactionDAO
				.findTransactionSuspendSerialized(context,false);
		if(ticketLiverpool== null)
			throw BcBusinessExceptionFactory
			.create(ErrorCodesLiverpool.FILE_NOT_FOUND);
		
	}
	

}
