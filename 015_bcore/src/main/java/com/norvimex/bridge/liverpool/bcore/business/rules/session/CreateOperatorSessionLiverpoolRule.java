/*
 * Specialises the base operator-session rule: the parent creates the session, then this rule
 * stores extra data on the session it finds in the context. Its two hooks supply a Liverpool
 * session subclass and share one terminal state per context through the "terminalState" key.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.rules.session.CreateOperatorSessionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;
import com.norvimex.bridge.liverpool.bcore.business.representations.ContextKeysLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.session.OperatorSessionLiverpool;
import com.norvimex.fwk.retailmodel.impl.Terminal;

/**
 * Creates Liverpool operator sessions, keeping the user's password and,
 * when given, the training mode in the created session.
 */
public class CreateOperatorSessionLiverpoolRule extends CreateOperatorSessionRule
{
	
	@Override
    public String doIt(final Context context)
    {
        // The parent's result is discarded, and the session is then read back from the context key
        // "session".
        super.doIt(context);
        OperatorSession session = (OperatorSession) context.get("session");
        session.getSerializedOptions().set(ContextKeysLiverpool.OPERATOR_SESSION_KEY, context.get("userPassword"));
        
        // When the key is absent, the session keeps whatever training mode it already has.
        if(context.get("trainingMode") != null) {
        	Boolean trainingMode = (Boolean) context.get("trainingMode");
        	session.setTrainingMode(trainingMode);
        }
        	
        // Always null, whatever the parent returned.
        return null;
    }
	
	@Override
	protected TerminalState getTerminalState(Context context, ITerminalStateRemoteDAO terminalStateRemoteDAO, Terminal terminal)
	{
		// Reuse the terminal state already loaded into the context, if any
		if(context.get("terminalState") != null) {
			return (TerminalState) context.get("terminalState");
		}

		// On a miss, the loaded state is cached so later calls with this context skip the remote
		// lookup.
		TerminalState ts = terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());
		context.put("terminalState", ts);
		return ts;

	}

	@Override
	protected OperatorSession createOperatorSession(Context context, OperatorSessionId operatorSessionId)
	{
		return new OperatorSessionLiverpool(operatorSessionId);
	}

}
