/*
 * Rule whose doIt does no work: it puts nothing in the context and returns null. The class also
 * holds a private helper that joins the known server nodes into a comma-separated "ip:port"
 * string, using 9090 when a node has an empty port.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class UpdateAgentConfigRule extends AbstractRule {

	private static final Logger logger = org.apache.log4j.Logger.getLogger(UpdateAgentConfigRule.class.getName());
	
	protected  String doIt(Context ctx) {
		return null;
	}

	//Genera la lista de servidores "ip:puerto" separada por comas
	private String generateServersList(){
		String serversList="";
		for(Iterator i = NodeHelper.getInstance().getServerNodes().iterator();i.hasNext();){
			BridgeCoreServerConfig serverConfig = (BridgeCoreServerConfig)i.next();
			if(serverConfig.getIp() != null && !serverConfig.getIp().equalsIgnoreCase("") && serversList!="")
				serversList+=",";
			String serverPort = serverConfig.getPort();
			if(serverPort.equalsIgnoreCase("")){
				serverPort = "9090";
			}
			serversList+=serverConfig.getIp()+":"+serverPort;
		}
		return serversList;
	}
	
}
