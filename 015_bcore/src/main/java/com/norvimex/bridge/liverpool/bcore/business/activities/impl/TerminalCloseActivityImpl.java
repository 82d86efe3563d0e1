/*
 * Selling activity that ends with a sign-off. logoff() signs off and finishes with a login
 * representation. finishTransaction runs the inherited finish, then signs off without finishing
 * the activity, and returns the ticket data.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.TerminalCloseActivity;

import java.util.Map;

public class TerminalCloseActivityImpl extends SellingLiverpoolActivityImpl implements TerminalCloseActivity {

	public void logoff() {
		
		logoff(true);
		
	}
	
	public void logoff(boolean createRep) {
		
		Operations.doit("signOffOperation", getContext());
		
		
		if (createRep){
			finish("success", RepresentationsFactory.createForLogin(getContext()));
		}
		
	}
	
	public TicketData finishTransaction(Map transactionStatements){
	    TicketData ticketData = super.finishTransaction(transactionStatements);
	    // Passing false skips finish, so the caller only receives the ticket data.
	    logoff(false);
	    return ticketData;
	}
}
