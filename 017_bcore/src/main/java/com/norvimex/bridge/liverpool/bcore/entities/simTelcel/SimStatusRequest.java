/*
 * Serializable set of the three strings a SIM status query sends: city id, client id and SIM id,
 * each stored and returned unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities.simTelcel;

import java.io.Serializable;

/**
 * Data of a SIM status query.
 */
public class SimStatusRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityId;
	private String clientId;
	/**
	 * Kept as text, so leading zeros survive.
	 */
	private String simId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}
}
