package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Logs the agent state in the system in fixed intervals
 */
public interface LoggerStateService extends Service {

	/**
	 * Log the state of the agent, indicating which transaction is making and whether is alive
	 */
	void logState();

}
