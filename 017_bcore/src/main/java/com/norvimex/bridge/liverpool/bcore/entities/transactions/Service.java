/*
 * Holds the key, name, description, indicator, capture text and reference number of one service,
 * plus a BSP agency flag, as a plain serializable bean with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Service sold in a ticket.
 */
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive flag that starts false, so a service counts as a BSP agency one only after the
	 * setter turns it on.
	 */
	private boolean agencyBSP;
	private String serviceCaptura;
	private String serviceDescription;
	private String serviceIndicator;
	private String serviceKey;
	private String serviceName;
	/**
	 * The reference number is a string, so leading zeros as in "000123" survive, which a numeric
	 * type would drop.
	 */
	private String serviceReferenceNumber;

	public boolean isAgencyBSP() {
		return agencyBSP;
	}

	public void setAgencyBSP(boolean agencyBSP) {
		this.agencyBSP = agencyBSP;
	}

	public String getServiceCaptura() {
		return serviceCaptura;
	}

	public void setServiceCaptura(String serviceCaptura) {
		this.serviceCaptura = serviceCaptura;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public String getServiceIndicator() {
		return serviceIndicator;
	}

	public void setServiceIndicator(String serviceIndicator) {
		this.serviceIndicator = serviceIndicator;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceReferenceNumber() {
		return serviceReferenceNumber;
	}

	public void setServiceReferenceNumber(String serviceReferenceNumber) {
		this.serviceReferenceNumber = serviceReferenceNumber;
	}
}
