/*
 * Declares a parameterless service that returns agents file data as an AgentFileData object.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData;

public interface GetAgentConfigService extends Service
{

	/**
	 * @return the agents file data
     */
	AgentFileData getAgentsFile();
}
