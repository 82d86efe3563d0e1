package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * A file agent node of the nodes configuration and whether it answers.
 */
public class BridgeCoreAgentConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is false until set.
	 */
	private boolean active;
	private String ip;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
