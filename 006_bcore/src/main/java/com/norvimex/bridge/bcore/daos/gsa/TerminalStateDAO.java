package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Iterator;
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

	/** The terminal's state kept in the store's folder across starts: its transaction number. */
	static final String KEPT_STATE = "NVRAM:";

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		return getTerminalStatusById(id);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#shutdownByCodes(java.lang.String,java.lang.String)
	 */
	public int shutdownByCodes(String terminalCode, String storeCode) {
		TerminalState state = getTerminalStatusByCode(terminalCode);
		state.setConnectionId(null);
		state.setStatus(TerminalState.CLOSED);
		state.setUser(null);
		getCacheInstance().setTerminalState(state.getId(), state);
		return 1;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#findAllTerminalStates()
	 */
	public List findAllTerminalStates() {
		List states = new ArrayList();
		for (Iterator it = getCacheInstance().getAllTerminals().iterator(); it.hasNext();) {
			states.add(getTerminalStatusById(((Terminal) it.next()).getId()));
		}
		return states;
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
		// The state of each terminal lives in the store's cache; a terminal seen for the first time
		// starts enabled and closed, or opened while a till on the same store files has a sale in
		// course there (OperatorSessionDAO), which is looked at again on each call. Its transaction
		// number goes on from the one kept in the store's folder (NVRAM_<terminal>.DAT), as update keeps it.
		TerminalState state = getCacheInstance().getTerminalState(terminalId);
		if (state == null) {
			boolean saleInCourse = readShared(OperatorSessionDAO.SHARED_SALE + terminalId) != null;
			String kept = readShared(KEPT_STATE + terminalId);
			state = new TerminalState();
			state.setId(terminalId);
			state.setTransactionNumber(kept == null ? 0 : Integer.parseInt(kept.trim()));
			state.setEnabled(true);
			state.setStatus(saleInCourse ? TerminalState.OPENED : TerminalState.CLOSED);
			if (!saleInCourse) {
				getCacheInstance().setTerminalState(terminalId, state);
			}
		}
		logger.debug("getTerminalStatusById:" + terminalId + " status=" + state.getStatus());
		return state;
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusByCode(java.lang.String)
	 */
	public TerminalState getTerminalStatusByCode(String terminalCode) {
		return getTerminalStatusById(new Integer(terminalCode));
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusByCode(java.lang.String,java.lang.String)
	 */
	public TerminalState getTerminalStatusByCode(String terminalCode, String storeCode) {
		return getTerminalStatusByCode(terminalCode);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#findByConnectionId(java.lang.String)
	 */
	public TerminalState findByConnectionId(String connectionId) {
		return getCacheInstance().getTerminalState(connectionId);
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
		logger.debug("update:" + terminalStatus.getId() + " status=" + terminalStatus.getStatus());
		getCacheInstance().setTerminalState(terminalStatus.getId(), terminalStatus);
		writeShared(KEPT_STATE + terminalStatus.getId(), String.valueOf(terminalStatus.getTransactionNumber()));
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateDAO#getTerminalStatusByUser(String)
	 */
	public TerminalState getTerminalStatusByUser(String username) {
		// Returns null for any user.
		return null;
	}
}
