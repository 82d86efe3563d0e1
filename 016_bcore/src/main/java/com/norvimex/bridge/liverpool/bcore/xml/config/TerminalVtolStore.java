/*
 * Holds the connection settings of one terminal: an id, an idClones string, a primary server
 * address and port, an alternative address and port, and SSL settings made of a flag, a keystore
 * path and a password. Values are stored exactly as given, with no checks. VtolStore keeps a list
 * of these objects and returns one by index.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class TerminalVtolStore {
	
	private Integer id;
	private String idClones;
	private String serverIP;
	/**
	 * Ports are boxed, so an unset port reads as null and unboxing it throws NullPointerException;
	 * no range check is made on either port.
	 */
	private Integer serverPort;
	private String alternativeServerIP;
	private Integer alternativeServerPort;
	/**
	 * Boxed Boolean: an unset flag reads as null, not false, so callers must handle null before
	 * unboxing.
	 */
	private Boolean connectionSSL;
	private String pathSSLkeystore;
	private String passwordSSL;
	
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	
	public String getServerIP() {
		return serverIP;
	}
	
	public void setServerPort(Integer serverPort) {
		this.serverPort = serverPort;
	}
	
	public Integer getServerPort() {
		return serverPort;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setIdClones(String idClones) {
		this.idClones = idClones;
	}

	public String getIdClones() {
		return idClones;
	}

	public void setAlternativeServerIP(String alternativeServerIP) {
		this.alternativeServerIP = alternativeServerIP;
	}

	public String getAlternativeServerIP() {
		return alternativeServerIP;
	}

	public void setAlternativeServerPort(Integer alternativeServerPort) {
		this.alternativeServerPort = alternativeServerPort;
	}

	public Integer getAlternativeServerPort() {
		return alternativeServerPort;
	}

	public Boolean getConnectionSSL() {
		return connectionSSL;
	}

	public void setConnectionSSL(Boolean connectionSSL) {
		this.connectionSSL = connectionSSL;
	}

	public String getPathSSLkeystore() {
		return pathSSLkeystore;
	}

	public void setPathSSLkeystore(String pathSSLkeystore) {
		this.pathSSLkeystore = pathSSLkeystore;
	}

	public String getPasswordSSL() {
		return passwordSSL;
	}

	public void setPasswordSSL(String passwordSSL) {
		this.passwordSSL = passwordSSL;
	}
}
