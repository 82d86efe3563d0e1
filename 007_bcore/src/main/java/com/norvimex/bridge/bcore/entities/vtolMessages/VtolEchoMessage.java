/*
 * Holds the fields of an echo message as a mutable bean with plain getters and setters and no
 * other logic; its first four fields match those of VtolCrDbMessage, node included as an Integer.
 */
package com.norvimex.bridge.bcore.entities.vtolMessages;

public class VtolEchoMessage {

	private String store;
	private Integer node;
	private String server;
	private String messageType;
	private String trxType;
	/**
	 * A String, named differently from checkPendingString in VtolCrDbMessage.
	 */
	private String checkPending;
	/**
	 * dateTime and dateTime2 are independent plain Strings; nothing sets one from the other or
	 * checks their format.
	 */
	private String dateTime;
	/**
	 * Text, not a number, so any arithmetic on it requires parsing by the caller.
	 */
	private String delay;
	private String version;
	private String dateTime2;
	
	
	
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public Integer getNode() {
		return node;
	}
	public void setNode(Integer node) {
		this.node = node;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getTrxType() {
		return trxType;
	}
	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}
	public String getCheckPending() {
		return checkPending;
	}
	public void setCheckPending(String checkPending) {
		this.checkPending = checkPending;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getDelay() {
		return delay;
	}
	public void setDelay(String delay) {
		this.delay = delay;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDateTime2() {
		return dateTime2;
	}
	public void setDateTime2(String dateTime2) {
		this.dateTime2 = dateTime2;
	}
	
}
