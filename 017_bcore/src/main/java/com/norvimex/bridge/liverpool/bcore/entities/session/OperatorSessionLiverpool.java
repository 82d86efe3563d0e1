/*
 * Operator session subclass that adds no state or behaviour; its constructor only passes the
 * session id on to OperatorSession.
 */
package com.norvimex.bridge.liverpool.bcore.entities.session;

import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;

/**
 * Operator session of the department store.
 */
public class OperatorSessionLiverpool extends OperatorSession {

	private static final long serialVersionUID = 1L;


	public OperatorSessionLiverpool(OperatorSessionId id) {
		super(id);
	}
}
