package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;
import java.util.List;

/**
 * La informacion de esta entidad se usa para identificar 
 * a los servidores y agentes activos 
 */
public class BridgeCoreNodeConfiguration implements Serializable  {
	
	/** Lista de agentes activos */
	private List agentNodes;
	
	/** Lista de servidores activos */
	private List serverNodes;
	
	/**
	 * No range or default is enforced; a null value is returned as is.
	 */
	private Integer minTerminalsBalanceQty;
	
	/** Tiempo considerado para que el servidor sea considerado activo **/
	private Integer activeServerTime;
	
	/** Tiempo considerado para que la terminal sea considerada activa **/
	private Integer activeTerminalTime;
	
	/** Version del archivo */
	private String fileVersion;

	/**
	 * Puerto para Clientes REST 
	 */
	private Integer portClientRest;
	
	
	public String getFileVersion() {
		return fileVersion;
	}
	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}
	/**
	 * @return the agentNodes
	 */
	public List getAgentNodes() {
		return agentNodes;
	}
	/**
	 * @param agentNodes the agentNodes to set
	 */
	public void setAgentNodes(List agentNodes) {
		this.agentNodes = agentNodes;
	}
	/**
	 * @return the serverNodes
	 */
	public List getServerNodes() {
		return serverNodes;
	}
	/**
	 * @param serverNodes the serverNodes to set
	 */
	public void setServerNodes(List serverNodes) {
		this.serverNodes = serverNodes;
	}
	/**
	 * @return the minTerminalsBalanceQty
	 */
	public Integer getMinTerminalsBalanceQty() {
		return minTerminalsBalanceQty;
	}
	/**
	 * @param minTerminalsBalanceQty the minTerminalsBalanceQty to set
	 */
	public void setMinTerminalsBalanceQty(Integer minTerminalsBalanceQty) {
		this.minTerminalsBalanceQty = minTerminalsBalanceQty;
	}
	public Integer getActiveServerTime() {
		return activeServerTime;
	}
	public void setActiveServerTime(Integer activeServerTime) {
		this.activeServerTime = activeServerTime;
	}
	public Integer getActiveTerminalTime() {
		return activeTerminalTime;
	}
	public void setActiveTerminalTime(Integer activeTerminalTime) {
		this.activeTerminalTime = activeTerminalTime;
	}
	public Integer getPortClientRest() {
		return portClientRest;
	}
	public void setPortClientRest(Integer portClientRest) {
		this.portClientRest = portClientRest;
	}
	

}
