/*
 * Declares operator session storage: checking whether an operator has active sessions, saving a
 * session through one create-or-update call, and finding sessions by operator or by terminal.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.session.OperatorSession;

import java.util.Collection;

public interface IOperatorSessionDAO extends IBridgeDAO
{
	public boolean hasActiveSessions(Integer operatorId);
	
	public OperatorSession createOrUpdate(OperatorSession session);
	
	public Collection findByOperatorId(Integer operatorId);

	/**
	 * Returns a single session per terminal, while the operator lookup returns a Collection.
	 */
	public OperatorSession findByTerminalId(Integer terminalId);
}
