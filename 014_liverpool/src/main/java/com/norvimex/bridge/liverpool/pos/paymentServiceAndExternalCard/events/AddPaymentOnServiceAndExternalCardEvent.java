/*
 * Carries one add-payment request: a reference, an amount, a commission, a service name and a raw
 * additional-data map. The constructor sets all five fields, and each has a setter, so a handler
 * can replace any of them after the event is built.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class AddPaymentOnServiceAndExternalCardEvent extends Event {
	
	private String reference;
	private DecimalNumber amount;
	private DecimalNumber commission;
	private String  service;
	/**
	 * The map is held by reference as passed. Later changes the caller makes to it show through
	 * getAdditionalData.
	 */
	private Map additionalData;

	/**
	 * No argument is checked, so any of the five may be null.
	 */
	public AddPaymentOnServiceAndExternalCardEvent(String reference, DecimalNumber amount, DecimalNumber commission, String service, Map additionalData) {
		this.reference = reference;
		this.amount = amount;
		this.commission = commission;
		this.service = service;
		this.additionalData = additionalData;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public DecimalNumber getCommission() {
		return commission;
	}

	public void setCommission(DecimalNumber commission) {
		this.commission = commission;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public Map getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Map additionalData) {
		this.additionalData = additionalData;
	}
}
