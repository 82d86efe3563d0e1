/*
 * Declares a subset of the ITerminalStateDAO signatures plus hasActiveSessions, without extending
 * IBridgeDAO, so implementations need not provide the IBridgeDAO members.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.TerminalState;

public interface ITerminalStateRemoteDAO {
	public TerminalState findByConnectionId(final String connectionId);

	public TerminalState getTerminalStatusById(final Integer terminalId);

	public TerminalState getTerminalStatusByCode(final String storeCode,
			final String terminalCode);

	public void update(TerminalState terminalState);
	
    public boolean hasActiveSessions(String terminalCode);}
