/*
 * Checks the file name of a suspended transaction and then confirms that a serialized suspended
 * ticket can be read from it. It throws FILE_NAME_SUSPEND_INVALID for a rejected name and
 * FILE_NOT_FOUND when no ticket comes back. It stores nothing in the context.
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

public class ConfirmTransactionSuspendRule extends BusinessAbstractRule {
	
	public static final Logger logger = Logger.getLogger(ConfirmTransactionSuspendRule.class);

	@Override
	protected String doIt(Context context) {
		boolean validate = Util.validateFileNameSuspendTransaction(context);
		
		// A true result from the utility is treated as a rejected name, so processing stops before
		// any file lookup.
		if(validate){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.FILE_NAME_SUSPEND_INVALID);
		}
		
		
		//Si no existe archivo con el nombre enviado se lanza excepcion
		recoverDocument(context);
		
		return null;
	}
	
	private void recoverDocument(Context context) {
		IProcessFileTransactionDAO processFileTransactionDAO = (IProcessFileTransactionDAO) DaoFactory.create(IProcessFileTransactionDAO.class);
		// The recovered ticket is only checked for null to prove the file exists; it is not kept
		// or put in the context here.
		TicketLiverpool ticketLiverpool = processFileTransactionDAO.findTransactionSuspendSerialized(context, true);
		
		if (ticketLiverpool == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.FILE_NOT_FOUND);
		}
		

	}
}
