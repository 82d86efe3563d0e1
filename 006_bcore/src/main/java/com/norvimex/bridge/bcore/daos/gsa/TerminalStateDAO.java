package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO to get the terminal status from gsa
 */
public class TerminalStateDAO extends GenericDAO implements ITerminalStateDAO {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(TerminalStateDAO.class);

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		// Every method of this class returns null, 0 or nothing, so callers must handle null
		// results.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#shutdownByCodes(java.lang.String,java.lang.String)
	 */
	public int shutdownByCodes(String terminalCode, String storeCode) {
		// Returns 0, presumably as a count of affected rows, without changing anything.
		return 0;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#findAllTerminalStates()
	 */
	public List findAllTerminalStates() {
		// Returns null rather than an empty list.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#uploadParameters(com.norvimex.bridge.bcore.entities.TerminalState)
	 */
	public void uploadParameters(TerminalState terminalState) {
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusById(java.lang.Integer)
	 */
	public TerminalState getTerminalStatusById(Integer terminalId) {
		// Returns null for any id.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusByCode(java.lang.String)
	 */
	public TerminalState getTerminalStatusByCode(String terminalCode) {
		// Returns null for any code.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusByCode(java.lang.String,java.lang.String)
	 */
	public TerminalState getTerminalStatusByCode(String terminalCode, String storeCode) {
		// Returns null for any code and store.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#findByConnectionId(java.lang.String)
	 */
	public TerminalState findByConnectionId(String connectionId) {
		// Returns null for any connection id.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTransactionCounts()
	 */
	public Map getTransactionCounts() {
		// Returns null rather than an empty map.
		return null;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#update(com.norvimex.bridge.bcore.entities.TerminalState)
	 */
	public void update(TerminalState terminalStatus) {
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusByUser(String)
	 */
	public TerminalState getTerminalStatusByUser(String username) {
		// Returns null for any user.
		return null;
	}
}
