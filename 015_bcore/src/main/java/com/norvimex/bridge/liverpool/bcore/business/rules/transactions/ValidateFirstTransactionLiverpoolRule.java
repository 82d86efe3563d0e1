/*
 * Caches the terminal state in the context. It returns "terminalState" when present; otherwise it
 * loads the state from the remote DAO by terminal and store code and stores it for later calls.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.transactions.ValidateFirstTransactionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;

public class ValidateFirstTransactionLiverpoolRule extends ValidateFirstTransactionRule {
	@Override
	protected TerminalState getTerminalState(Context context, ITerminalStateRemoteDAO terminalStateRemoteDAO,
			String terminalCode, String storeCode) {
		
		if (context.get("terminalState") != null) {
			return (TerminalState) context.get("terminalState");
		} 
		// A null result is stored as is, and because null counts as absent, the next call queries
		// the DAO again.
		TerminalState ts = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode, storeCode);
		context.put("terminalState", ts);
		return ts;
	}
	
}
