/*
 * Marks a terminal in a store as taken or released, using three mandatory context values. The
 * terminal is looked up by terminal and store code through the terminal DAO. A missing terminal
 * raises a business exception, and so does enabling a terminal that is already taken. Otherwise
 * the nvram taken flag is set and the terminal is written back with update.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.configuration;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ConfigureTerminalRule extends BusinessAbstractRule
{ 
	protected String doIt( Context context ) 
	{		
		new ContextAssertions(context).mandatory( "terminalCode", String.class ).
			mandatory( "storeCode", String.class ).
			mandatory( "enablingTerminal", Boolean.class );
		
		String terminalCode = (String)context.get( "terminalCode" );
		String storeCode = (String)context.get( "storeCode" );
		Boolean enabling = (Boolean)context.get( "enablingTerminal" );
		
		ITerminalDAO online = (ITerminalDAO)(DaoFactory.create( ITerminalDAO.class )); 		
		TerminalLiverpool terminal = (TerminalLiverpool)online.findByTerminalCodeAndStoreCode( terminalCode, storeCode );
		
		// terminal does not exist
		if ( terminal == null )		
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_STORE_FOR_THIS_TERMINAL );
	
		// When enabling, a null taken flag counts as not taken, so the terminal is claimed by
		// setting the flag to TRUE.
		if ( enabling.booleanValue() )		
		{			
			// terminal is already enabled
			if ( terminal.getNvram() != null && terminal.getNvram().getTerminalTaken() != null && terminal.getNvram().getTerminalTaken().booleanValue() ) 
				throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.TERMINAL_IN_USE_FOR_ANOTHER_DEVICE );
			else
				terminal.getNvram().setTerminalTaken(Boolean.TRUE);			
		}
		else		
		{			
			// Disabling clears the flag whatever its earlier value, so releasing a terminal that
			// was not taken still succeeds.
			terminal.getNvram().setTerminalTaken(Boolean.FALSE);						
		}
		// The flag change is persisted only by this update, after both branches have run.
		online.update( terminal );		
		return null;
	}
}
