/*
 * Rule that has the terminal-state DAO validate and update the terminal, and, when isSignOn is
 * true, also requires the store to be open. It then maintains the operator session: the session is
 * created on sign-on, and otherwise deleted unless the terminal options allow an operator on
 * several terminals. Failures surface as business exceptions built by BcBusinessExceptionFactory,
 * and the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.daos.IOperatorSessionLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITerminalStateLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateAndUpdateTerminalStatusGSARule extends BusinessAbstractRule implements Rule
{
	private static final Logger logger = Logger.getLogger(ValidateAndUpdateTerminalStatusGSARule.class);
	
	@Override	
	protected String doIt(Context context)
	{
		// Fails fast unless storeOptions, storeCode and terminalCode are present with these types;
		// storeCode is only checked and is not read here.
		new ContextAssertions(context).mandatory("storeOptions", StoreLiverpoolOptions.class).mandatory("storeCode", String.class)
																																																				.mandatory("terminalCode", String.class);
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		String terminalCode = (String)context.get("terminalCode");
		ITerminalStateLiverpoolDAO terminalStatusDao = (ITerminalStateLiverpoolDAO)DaoFactory.create(ITerminalStateLiverpoolDAO.class);
		ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
		boolean allowsTransaction = false;
		// isSignOn defaults to false when absent, which selects the session-delete path below.
		boolean isSignOn = context.getBool("isSignOn", false);
		try
		{
			// allowsTransaction stays false if this call throws.
			allowsTransaction = terminalStatusDao.validateAndUpdateTerminal(context, terminalCode, storeOptions);
		}
		catch (Exception e)
		{
			logger.error("terminalStatusDao validateAndUpdateTerminal - Error: " + e);
			// Outside sign-on, a DAO failure is only logged and the rule goes on.
			if (isSignOn)
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_READ_FILE_IN_CONTROLER);
		}
		// On sign-on, a refused or failed validation stops the rule; otherwise the result is
		// ignored.
		if (!allowsTransaction && (isSignOn))
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TERMINAL_STATE);
		// Only when "isSignOn" check if the store is closed
		if (isSignOn)
		{
			try
			{
				terminalStatusDao.validateStoreOpen();
			}
			catch (BcException bce)
			{
				// Only code 11 is mapped: the context's terminal state, if it is a
				// TerminalStateLiverpool, gets status 0 before NOT_ENABLED_TERMINAL is thrown, and
				// any other code is rethrown unchanged.
				if (bce.getCode() == 11)
				{
					if (context.get("terminalState") instanceof TerminalStateLiverpool)
					{
						TerminalStateLiverpool terminalStateLiverpool = (TerminalStateLiverpool)context.get("terminalState");
						terminalStateLiverpool.setStatus(0);
					}

					throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ENABLED_TERMINAL);
				}
				else
					throw bce;
			}
		}

		//////////////////////////////////
		/// CREACION DE LA SESION ////////
		//////////////////////////////////

		IOperatorSessionLiverpoolDAO oslDao = (IOperatorSessionLiverpoolDAO)DaoFactory.create(IOperatorSessionLiverpoolDAO.class);

		String operatorName = (String)context.get("userName");
		Integer terminalType = null;
		
		// A terminal already in the context is used as it is and is looked up by code only when
		// absent; the type stays null when no terminal or NVRAM data is found.
		TerminalLiverpool terminal = (TerminalLiverpool)context.get("terminal");
		if (terminalCode != null)
		{

			if (terminal == null)
				terminal = (TerminalLiverpool)terminalDao.findByTerminalCode(terminalCode);
			
			if ((terminal != null) && (terminal.getNvram() != null))
				terminalType = terminal.getNvram().getTerminalType();
		}

		boolean operatorConnectedOnMultipleTerminalsParameter = false;
		TerminalOptions terminalOptions = (TerminalOptions)context.get("terminalOptions");
	    // Missing options or a null parameter count as false, so the session is deleted on
	    // sign-off.
	    if (terminalOptions != null && (terminalOptions.getOperatorConnectedOnMultipleTerminalsParameter() != null))
	    	operatorConnectedOnMultipleTerminalsParameter = terminalOptions.getOperatorConnectedOnMultipleTerminalsParameter().booleanValue();

		if (isSignOn)
		{
			// The session is created even when terminalType is null.
			oslDao.createOperatorSessionLiverpool(context, operatorName, terminalCode, terminalType);
		}
		else
		{
			// When an operator may be signed on at several terminals, the session is kept on
			// sign-off.
			if (!operatorConnectedOnMultipleTerminalsParameter)
				oslDao.deleteOperatorSessionLiverpool(context, operatorName, terminalType);
		}

		return null;
	}

}
