/*
 * Serializable settings for one store: id, valueVtol, agent IP and port, an active flag, bbvaAfil,
 * amexAfil and binesId, exposed through plain accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public class Store implements Serializable{

	private String id;
	private String valueVtol;
	private String ipAgent;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or change it
	 * without isActive or setActive; it defaults to false.
	 */
	boolean active;
	/**
	 * Integer, so it is null until set, and unboxing it to int while null throws
	 * NullPointerException.
	 */
	private Integer portAgent;
	private String bbvaAfil;
	private String amexAfil;
	private String binesId;
	
	public String getValueVtol() {
		return valueVtol;
	}
	public void setValueVtol(String valueVtol) {
		this.valueVtol = valueVtol;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIpAgent() {
		return ipAgent;
	}
	public void setIpAgent(String ipAgent) {
		this.ipAgent = ipAgent;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public Integer getPortAgent() {
		return portAgent;
	}
	public void setPortAgent(Integer portAgent) {
		this.portAgent = portAgent;
	}
	public String getBbvaAfil() {
		return bbvaAfil;
	}
	public void setBbvaAfil(String bbvaAfil) {
		this.bbvaAfil = bbvaAfil;
	}
	public String getAmexAfil() {
		return amexAfil;
	}
	public void setAmexAfil(String amexAfil) {
		this.amexAfil = amexAfil;
	}
	public String getBinesId() {
		return binesId;
	}
	public void setBinesId(String binesId) {
		this.binesId = binesId;
	}
	
}
