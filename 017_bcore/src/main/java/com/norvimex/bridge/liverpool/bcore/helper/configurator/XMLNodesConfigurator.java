/*
 * Loads agent and server node definitions from the XML file at agentConfigPath into the
 * nodesConfig field. initialized must run after setAgentConfigPath, and it is the only method that
 * reads the file. setNodesConfig can replace the result afterwards. A missing file is logged with
 * its path and leaves nodesConfig null. Parse errors propagate to the caller.
 */
package com.norvimex.bridge.liverpool.bcore.helper.configurator;

import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreAgentConfig;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreNodeConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class XMLNodesConfigurator {

	private XStream xstream;
	public String agentConfigPath;
	private Logger logger = Logger.getLogger(XMLNodesConfigurator.class);
	public BridgeCoreNodeConfiguration nodesConfig;

	public void initialized() {
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.registerConverter(new IntConverter());
		xstream.alias("nodes", BridgeCoreNodeConfiguration.class);
		// Maps both list element names to List, and the agent and server children map to the
		// entity classes aliased next.
		xstream.alias("agentNodes", List.class);
		xstream.alias("serverNodes", List.class);
		xstream.alias("agent", BridgeCoreAgentConfig.class);
		xstream.alias("server", BridgeCoreServerConfig.class);

		FileInputStream file = null;
		try {
			file = new FileInputStream(agentConfigPath);
			nodesConfig = (BridgeCoreNodeConfiguration) xstream.fromXML(file);
		} catch (FileNotFoundException e) {
			// The message includes the configured path, so a wrong path shows up in the log.
			logger.error("Error-Path: " + agentConfigPath + e, e);

			nodesConfig = null;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					logger.debug("Error cerrando archivo");
				}
			}
		}

	}

	public String getAgentConfigPath() {
		return agentConfigPath;
	}

	public void setAgentConfigPath(String agentConfigPath) {
		this.agentConfigPath = agentConfigPath;
	}

	public BridgeCoreNodeConfiguration getNodesConfig() {
		return nodesConfig;
	}

	public void setNodesConfig(BridgeCoreNodeConfiguration nodesConfig) {
		this.nodesConfig = nodesConfig;
	}
}
