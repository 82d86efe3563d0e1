/*
 * Sends this node's status to every registered REST client by calling
 * "UpdateServerStatusService.sendMyStatus". The arguments are the local IP, the server name, the
 * active terminal count as text and the agent version, in that order. Nothing is sent when there
 * is no local configuration.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcoreserver.rest.RestClient;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.helper.ActiveTerminalsHelper;
import com.norvimex.bridge.liverpool.bcore.helper.BcRestHelper;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SendStatusServerRule extends AbstractRule {

	private static final Logger logger = Logger.getLogger(SendStatusServerRule.class.getName());
	
	protected  String doIt(Context ctx) {
		
		BridgeCoreServerConfig cfg = NodeHelper.getLocalConfig();
		// The terminal count is read before the configuration check, so it is computed even when
		// the method then returns early.
		int activesTerminals = ActiveTerminalsHelper.getInstance().getActiveTerminalQty();
		
		if (cfg==null){
			return null;
		}
		
		//Agregar el valor de version de Nodos.
		NodeHelper helper = NodeHelper.getInstance();
		// checkAgentVersion runs before the argument list is built, so getAgentVersion below
		// returns whatever state this call leaves.
		helper.checkAgentVersion();

		ArrayList extraArgs = new ArrayList();
		
		extraArgs.add(cfg.getIp());
		extraArgs.add(cfg.getName());
		extraArgs.add(activesTerminals+"");
		extraArgs.add(helper.getAgentVersion());
		
		logger.debug("serverName "+cfg.getName() +" activeTerminals "+activesTerminals+" agentNodesVersion "+helper.getAgentVersion());

		Iterator i = BcRestHelper.getInstance().getRestClientList().iterator();

		while(i.hasNext()){
			RestClient client = (RestClient)i.next();
			// Each send has its own try, so a failing client is skipped silently and the remaining
			// clients still get the status.
			try {
				BcRestHelper.getInstance().send("UpdateServerStatusService.sendMyStatus", "UpdateServerStatusService", extraArgs,client);
			}catch(Exception e) {}
		}
		return null;
	}

}
