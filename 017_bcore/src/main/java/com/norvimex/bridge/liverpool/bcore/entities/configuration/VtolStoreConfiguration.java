/*
 * Holds the address and port of a primary and an alternative server, two long values named
 * reqValidationTO and backValidationTO, and SSL settings: an on/off flag, a keystore path and a
 * password. It is a plain bean; nothing in it checks or connects.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

public class VtolStoreConfiguration {
	private String serverIp;
	/**
	 * Wrapper types let the ports and the SSL flag stay null when unset, so callers that unbox
	 * them must check first.
	 */
	private Integer serverPort;

	private String alternativeServerIp;
	private Integer alternativeServerPort;

	private long reqValidationTO;
	/**
	 * Only backValidationTO has a default, 10000; reqValidationTO starts at 0 unless set.
	 */
	private long backValidationTO = 10000;
	private Boolean connectionSSL;
	private String pathSSLkeystore;
	private String passwordSSL;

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

	public String getServerIp() {
		return serverIp;
	}

	/**
	 * The parameter is named serverIP, but it writes serverIp, which the getter reads.
	 */
	public void setServerIp(String serverIP) {
		this.serverIp = serverIP;
	}

	public String getAlternativeServerIp() {
		return alternativeServerIp;
	}

	public void setAlternativeServerIp(String alternativeServerIP) {
		this.alternativeServerIp = alternativeServerIP;
	}

	public long getReqValidationTO() {
		return reqValidationTO;
	}

	public void setReqValidationTO(long reqValidationTO) {
		this.reqValidationTO = reqValidationTO;
	}

	public long getBackValidationTO() {
		return backValidationTO;
	}

	public void setBackValidationTO(long backValidationTO) {
		this.backValidationTO = backValidationTO;
	}

	public Integer getServerPort() {
		return serverPort;
	}

	public void setServerPort(Integer serverPort) {
		this.serverPort = serverPort;

	}

	public Integer getAlternativeServerPort() {
		return alternativeServerPort;
	}

	public void setAlternativeServerPort(Integer alternativeServerPort) {
		this.alternativeServerPort = alternativeServerPort;
	}
}
