/*
 * Holds eight catalog lists for a configuration, each a raw List whose element type the code does
 * not fix, exposed through plain getter and setter pairs. Every field starts null and stays so
 * until its setter runs, so readers must handle null. Getters hand back the same list object the
 * setter received, so a change made through one holder's reference is seen by every other holder.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class CdpCatalogoConfiguration {

	/**
	 * Raw type: callers cast the elements themselves.
	 */
	private List salesChannel;
	private List eventTypes;
	private List itemTypes;
	private List payments;
	private List entryModes;
	private List prepaidCarTypes;
	private List typesCancel;
	private List codeTypesDelivery;

	
	public List getSalesChannel() {
		return salesChannel;
	}

	public void setSalesChannel(List salesChannel) {
		this.salesChannel = salesChannel;
	}

	public List getEventTypes() {
		return eventTypes;
	}

	public void setEventTypes(List eventTypes) {
		this.eventTypes = eventTypes;
	}

	public List getItemTypes() {
		return itemTypes;
	}

	public void setItemTypes(List itemTypes) {
		this.itemTypes = itemTypes;
	}

	public List getPayments() {
		return payments;
	}

	public void setPayments(List payments) {
		this.payments = payments;
	}

	public List getEntryModes() {
		return entryModes;
	}

	public void setEntryModes(List entryModes) {
		this.entryModes = entryModes;
	}

	public List getPrepaidCarTypes() {
		return prepaidCarTypes;
	}

	public void setPrepaidCarTypes(List prepaidCarTypes) {
		this.prepaidCarTypes = prepaidCarTypes;
	}

	public List getTypesCancel() {
		return typesCancel;
	}

	public void setTypesCancel(List typesCancel) {
		this.typesCancel = typesCancel;
	}

	public List getCodeTypesDelivery() {
		return codeTypesDelivery;
	}

	public void setCodeTypesDelivery(List codeTypesDelivery) {
		this.codeTypesDelivery = codeTypesDelivery;
	}
	
	
	
}
