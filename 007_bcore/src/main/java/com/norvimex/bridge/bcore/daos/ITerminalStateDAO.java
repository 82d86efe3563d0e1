/*
 * Declares reads and updates of TerminalState records, found by terminal id, terminal code, store
 * and terminal code pair, connection id or user code. It also declares a shutdown by codes and
 * per-terminal transaction counts.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.TerminalState;

import java.util.List;
import java.util.Map;

public interface ITerminalStateDAO extends IBridgeDAO {
	public void uploadParameters(TerminalState terminalState);

	public void update(TerminalState terminalState);

	public int shutdownByCodes(String storeCode, String terminalCode);

	public List findAllTerminalStates();

	public TerminalState getTerminalStatusById(final Integer terminalId);

	public TerminalState getTerminalStatusByCode(final String terminalCode);

	/**
	 * This overload also takes the store code, placed ahead of the terminal code.
	 */
	public TerminalState getTerminalStatusByCode(final String storeCode,
			final String terminalCode);

	public TerminalState findByConnectionId(final String connectionId);

	/**
	 * Terminal code / count transactions in DB
	 * @return map
	 */
	public Map getTransactionCounts();

    public TerminalState getTerminalStatusByUser(final String userCode);
}
