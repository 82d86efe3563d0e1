/*
 * Fetches the agent file by running getAgentFileOperation on the Context inherited from
 * AbstractService. It then builds an AgentFileData from that Context, so the operation must leave
 * its results there.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData;
import com.norvimex.bridge.liverpool.bcore.business.services.GetAgentConfigService;

public class GetAgentConfigServiceImpl extends AbstractService implements GetAgentConfigService {

	public GetAgentConfigServiceImpl() {
		super();
	}

	@Override
	@SuppressWarnings("unchecked")
	public AgentFileData getAgentsFile() {

		Operations.doit("getAgentFileOperation", getContext());

		return RepresentationsLiverpoolFactory.createForGetAgentFile(getContext());
	}
}
