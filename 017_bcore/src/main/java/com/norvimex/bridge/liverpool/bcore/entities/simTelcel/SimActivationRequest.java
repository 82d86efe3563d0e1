/*
 * Serializable set of the data sent to activate a SIM: storeId, clientId, cobroId, cityId, simId,
 * simKitopt and imei. All are strings with plain accessors and no validation, and toString lists
 * every field by name.
 */
package com.norvimex.bridge.liverpool.bcore.entities.simTelcel;

import java.io.Serializable;

/**
 * Data of a SIM activation request.
 */
public class SimActivationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String storeId;
	private String clientId;
	private String cobroId;
	private String cityId;
	private String simId;
	private String simKitopt;
	private String imei;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCobroId() {
		return cobroId;
	}

	public void setCobroId(String cobroId) {
		this.cobroId = cobroId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public String getSimKitopt() {
		return simKitopt;
	}

	public void setSimKitopt(String simKitopt) {
		this.simKitopt = simKitopt;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Builds the text with one StringBuffer chain in a fixed field order, and null fields print as
	 * null, e.g. SimActivationRequest[storeId=12, clientId=null, ...]. The output therefore
	 * carries the IMEI and the SIM id in full.
	 */
	public String toString() {
		return new StringBuffer("SimActivationRequest[storeId=").append(storeId)
				.append(", clientId=").append(clientId).append(", cobroId=").append(cobroId)
				.append(", cityId=").append(cityId).append(", simId=").append(simId)
				.append(", simKitopt=").append(simKitopt).append(", imei=").append(imei)
				.append("]").toString();
	}
}
