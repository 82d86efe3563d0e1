/*
 * Records a status report from another server in the local node list. It reads the server name,
 * active terminal count and agent version from the context, then marks every node whose name
 * matches as active. Each matching node also gets the current time as its last connection, the
 * reported terminal count and the version.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UpdateExternalServerStatusRule extends AbstractRule {

	private static final Logger logger = Logger.getLogger(UpdateExternalServerStatusRule.class.getName());

	protected  String doIt(Context ctx) {
		
		
		String serverName = (String)ctx.get("serverName");
		String serverIp = (String)ctx.get("serverIp");
		String activeTerminals = (String)ctx.get("serverTerminals");
		String agentNodesVersion = (String)ctx.get("serverAgentVersion");

		logger.debug("serverName "+serverName +" activeTerminals "+activeTerminals+" agentNodesVersion "+agentNodesVersion);
		
		BridgeCoreServerConfig serverConfig = null;
		for(Iterator i = NodeHelper.getInstance().getServerNodes().iterator();i.hasNext();){
			serverConfig = (BridgeCoreServerConfig)i.next();

			// Names are compared without case, and there is no break, so every node with that name
			// is updated. A null serverName matches no node, because equalsIgnoreCase returns
			// false for null.
			if(serverConfig.getName().equalsIgnoreCase(serverName)){
				serverConfig.setActive(true);
				serverConfig.setLastConnection(System.currentTimeMillis());
				// Only a plain digit string updates the count: "12" sets 12, while "", "abc" or
				// "-1" keep the previous value. A digit string beyond int range makes new Integer
				// throw NumberFormatException.
				if (StringUtils.isNotEmpty(activeTerminals) && StringUtils.isNumeric(activeTerminals))	serverConfig.setActiveTerminals(new Integer(activeTerminals).intValue());
				// The version is stored unchecked, so a missing value sets it to null.
				serverConfig.setXmlVersion(agentNodesVersion);
			}
		}
		return null;

	}
		
}
