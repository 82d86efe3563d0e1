package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Contiene los agentes de un Servidor
 * 
 */
public class BridgeCoreAgentConfiguration implements Serializable  {
	
	/** lista de agentes */
	private List bridgeCoreAgents ; 	
	
	/**
	 * @return the bridgeCoreAgents
	 */
	public List getBridgeCoreAgents() {
		// Returns the stored list itself, so callers can modify the configuration's contents.
		return bridgeCoreAgents;
	}
	/**
	 * @param bridgeCoreAgents the bridgeCoreAgents to set
	 */
	public void setBridgeCoreAgents(List bridgeCoreAgents) {
		this.bridgeCoreAgents = bridgeCoreAgents;
	}

}
