package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This rule will close an operator session
 * 
 * The input parameter is just an operator session and returns nothing at all.
 */
public class CloseOperatorSessionRule extends BusinessAbstractRule implements Rule {
    
	/**
     * session, mandatory, the session to close
     * temporalBlockedTerminal, optional, true, false
     */
	public String doIt(Context ctx) {
		new ContextAssertions(ctx)
			.mandatory("session", OperatorSession.class)
			.optional("temporalBlockedTerminal", Boolean.class);
		OperatorSession session = (OperatorSession) ctx.get("session");
		Integer idTerminal = session.getId().getIdTerminal();
		
		IOperatorSessionDAO operatorSessionDAO = 
			(IOperatorSessionDAO) DaoFactory.create(IOperatorSessionDAO.class);
    	ITerminalStateRemoteDAO terminalStateRemoteDAO = 
    		(ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
    	
    	// A missing flag counts as false, so the default is a full close rather than a block.
    	if(!Boolean.TRUE.equals(ctx.get("temporalBlockedTerminal"))) {
    		//	Borra la sesión y sus opciones y libera el terminal
        	TerminalState state = terminalStateRemoteDAO.getTerminalStatusById(idTerminal);
        	
			// Status 0 with no user frees the terminal for the next login.
			state.setStatus(0);
			state.setUser(null);
			ISerializedOptionsDAO serializedOptionsDAO = (ISerializedOptionsDAO) 
				DaoFactory.create(ISerializedOptionsDAO.class);
			// Options are deleted before the session that refers to them; the terminal state is
			// written last, after the session rows are gone.
			serializedOptionsDAO.delete(session.getSerializedOptions());
			operatorSessionDAO.delete(session);
			terminalStateRemoteDAO.update(state);
        	
    	} else {
    		//	Activa un bloqueo del TERMINAL en cuestión
    		TerminalState state = terminalStateRemoteDAO.getTerminalStatusById(idTerminal);
            // Status 2 blocks the terminal but keeps the session, options and user, so the same
            // operator can resume.
            state.setStatus(2);
            terminalStateRemoteDAO.update(state);
    	}
		
		return null;
	}
}
