/*
 * Holds the state of one bridge core server node: active flag, reported active terminal count,
 * address and port, last connection time, name and XML version, all through plain getters and
 * setters.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * A bridge core server node: address, activity and the load it reports.
 */
public class BridgeCoreServerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean active;
	private int activeTerminals;
	private String ip;
	/**
	 * Stored as a long with no unit or origin fixed by this class; it reads 0 until set.
	 */
	private long lastConnection;
	private String name;
	/**
	 * The port is kept as text, so no range check happens here.
	 */
	private String port;
	private String xmlVersion;

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getActiveTerminals() {
		return activeTerminals;
	}

	public void setActiveTerminals(int activeTerminals) {
		this.activeTerminals = activeTerminals;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getLastConnection() {
		return lastConnection;
	}

	public void setLastConnection(long lastConnection) {
		this.lastConnection = lastConnection;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getXmlVersion() {
		return xmlVersion;
	}

	public void setXmlVersion(String xmlVersion) {
		this.xmlVersion = xmlVersion;
	}
}
