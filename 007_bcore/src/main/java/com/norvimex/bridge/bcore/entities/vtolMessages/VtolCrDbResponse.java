/*
 * Holds the fields of the reply to a card message as a mutable bean of String properties with
 * plain getters and setters. It has no logic of its own: deciding success from responseCode,
 * isoCode or responseMessage, and turning text into numbers or dates, is left to whoever reads it.
 */
package com.norvimex.bridge.bcore.entities.vtolMessages;

public class VtolCrDbResponse {

	private String store;
	/**
	 * A String here, whereas VtolCrDbMessage and VtolEchoMessage keep node as an Integer, so
	 * matching the two needs a conversion, and a non-numeric value would make Integer.parseInt
	 * throw.
	 */
	private String node;
	private String authorizationCode;
	private String authorizationMode;
	/**
	 * Declared third but its accessors come last; every field reads null until its setter runs.
	 */
	private String lastTrxId;
	private String dateTime;
	/**
	 * responseCode and isoCode are separate fields; nothing in this class keeps them consistent
	 * with each other.
	 */
	private String responseCode;
	private String isoCode;
	private String responseMessage;
	private String serialNumber;
	private String businessNumber;
	private String lotNumber;
	private String ticket;
	private String creditCardIssuerName;
	private String hostName;
	/**
	 * Set independently of responseMessage; either may be null if the producer never sets it.
	 */
	private String errorDescription;
	private String lotDefinitionId;
	private String workingKey;
	private String rm;
	private String accountNumber;
	/**
	 * Sits beside authorizationCode and authorizationMode with no rule linking them here.
	 */
	private String responseAuth;
	

	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public String getAuthorizationCode() {
		return authorizationCode;
	}
	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}
	public String getAuthorizationMode() {
		return authorizationMode;
	}
	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public String getIsoCode() {
		return isoCode;
	}
	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getBusinessNumber() {
		return businessNumber;
	}
	public void setBusinessNumber(String businessNumber) {
		this.businessNumber = businessNumber;
	}
	public String getLotNumber() {
		return lotNumber;
	}
	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public String getCreditCardIssuerName() {
		return creditCardIssuerName;
	}
	public void setCreditCardIssuerName(String creditCardIssuerName) {
		this.creditCardIssuerName = creditCardIssuerName;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getErrorDescription() {
		return errorDescription;
	}
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	public String getLotDefinitionId() {
		return lotDefinitionId;
	}
	public void setLotDefinitionId(String lotDefinitionId) {
		this.lotDefinitionId = lotDefinitionId;
	}
	public String getWorkingKey() {
		return workingKey;
	}
	public void setWorkingKey(String workingKey) {
		this.workingKey = workingKey;
	}
	public String getRm() {
		return rm;
	}
	public void setRm(String rm) {
		this.rm = rm;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getResponseAuth() {
		return responseAuth;
	}
	public void setResponseAuth(String responseAuth) {
		this.responseAuth = responseAuth;
	}
	public String getLastTrxId() {
		return lastTrxId;
	}
	public void setLastTrxId(String lastTrxId) {
		this.lastTrxId = lastTrxId;
	}

}
