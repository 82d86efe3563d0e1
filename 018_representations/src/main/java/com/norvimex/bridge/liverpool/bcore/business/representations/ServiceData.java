/*
 * Holds the identifying and descriptive text of a service (key, reference number, description,
 * name, indicator, wallet number and capture value) plus an agency flag; every accessor is a plain
 * get or set with no validation.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

public class ServiceData {
	
	private String serviceKey;
	/**
	 * Kept as text, so any leading zeros survive.
	 */
	private String serviceReferenceNumber;
	private String serviceDescription;
	private String serviceName;
	private String serviceIndicator;
	private String serviceWalletNumber;
	private String serviceCaptura;
	/**
	 * Exposed only through setIsAgencyBSP and isAgencyBSP, whose names drop the service prefix
	 * that the field uses.
	 */
	private boolean serviceAgencyBSP;
	
	/**
	 * Leaves every string null and the agency flag false until the setters are called.
	 */
	public ServiceData(){
		
	}

	public void setIsAgencyBSP(boolean serviceAgencyBSP) {
		this.serviceAgencyBSP = serviceAgencyBSP;
	}

	public boolean isAgencyBSP() {
		return serviceAgencyBSP;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String getServiceReferenceNumber() {
		return serviceReferenceNumber;
	}

	public void setServiceReferenceNumber(String serviceReferenceNumber) {
		this.serviceReferenceNumber = serviceReferenceNumber;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceIndicator() {
		return serviceIndicator;
	}

	public void setServiceIndicator(String serviceIndicator) {
		this.serviceIndicator = serviceIndicator;
	}

	public String getServiceWalletNumber() {
		return serviceWalletNumber;
	}

	public void setServiceWalletNumber(String serviceWalletNumber) {
		this.serviceWalletNumber = serviceWalletNumber;
	}

	public String getServiceCaptura() {
		return serviceCaptura;
	}

	public void setServiceCaptura(String serviceCaptura) {
		this.serviceCaptura = serviceCaptura;
	}

}
