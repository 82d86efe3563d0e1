/*
 * Gives the id of a terminal's store as its parent id, loading the terminal through terminalDAO.
 */
package com.norvimex.fwk.config.systemProperties.impl.categoryLevels;

import com.norvimex.fwk.retailmodel.dao.TerminalDAO;
import com.norvimex.fwk.retailmodel.impl.Terminal;

/**
 * Level of the terminals; above a terminal is its store.
 */
public class TerminalLevel extends AbstractLevel {

	private TerminalDAO terminalDAO;

	protected Integer findParentId(Integer retailObjectId) {
		Terminal terminal = (Terminal) terminalDAO.findById(retailObjectId);
		if (terminal == null) {
			return null;
		}
		// The stored storeId is used first; the Store object's id is the fallback when only the
		// association is set. An unknown terminal, or one with neither, gives null.
		if (terminal.getStoreId() != null) {
			return terminal.getStoreId();
		}
		return terminal.getStore() == null ? null : terminal.getStore().getId();
	}

	public TerminalDAO getTerminalDAO() {
		return terminalDAO;
	}

	public void setTerminalDAO(TerminalDAO terminalDAO) {
		this.terminalDAO = terminalDAO;
	}
}
