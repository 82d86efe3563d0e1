package com.norvimex.bridge.bcore.cache;

import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Session cache of the memory-session mode: the operator sessions live only in the terminal cache,
 * and this keeps, per terminal, the session as it stood at the last committed operation.
 */
public final class MyCacheOperatorSession {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final MyCacheOperatorSession instance = new MyCacheOperatorSession();

	private final Map committed = new HashMap();

	private MyCacheOperatorSession() {
	}

	public static MyCacheOperatorSession getInstance() {
		return instance;
	}

	/**
	 * Records the terminal's current session as committed. A null terminal id commits nothing.
	 *
	 * @param terminalId the terminal whose session was changed by the committed operation
	 */
	public synchronized void commit(Integer terminalId) {
		// Both methods are synchronized because commits and reads can come from different threads.
		if (terminalId == null) {
			return;
		}
		OperatorSession session = Cache.getInstance().getOperatorSession(terminalId);
		if (session == null) {
			// A terminal without a cached session loses its committed one, so get then returns
			// null.
			committed.remove(terminalId);
		} else {
			committed.put(terminalId, session);
		}
	}

	/**
	 * @return the terminal's session as of its last commit, null if none
	 */
	public synchronized OperatorSession get(Integer terminalId) {
		return (OperatorSession) committed.get(terminalId);
	}
}
