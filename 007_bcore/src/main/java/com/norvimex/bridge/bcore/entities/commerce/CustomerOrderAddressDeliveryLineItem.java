/*
 * Extends the base order line item with four free-text delivery strings: address, contact name,
 * extra delivery information and shift. There is no constructor, so the type code stays null until
 * a caller sets it. The inherited equals and hashCode ignore these four fields.
 */
package com.norvimex.bridge.bcore.entities.commerce;

public class CustomerOrderAddressDeliveryLineItem extends CustomerOrderLineItem{

	private static final long serialVersionUID = -8349759745649423902L;
	
	private String deliveryAddress;

	private String contactName;

	private String additionalInformationDelivery;

	private String deliveryShift;

	public String getContactName() {
		return contactName;
	}

	public String getAdditionalInformationDelivery() {
		return additionalInformationDelivery;
	}

	public String getDeliveryShift() {
		return deliveryShift;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setAdditionalInformationDelivery(
			String additionalInformationDelivery) {
		this.additionalInformationDelivery = additionalInformationDelivery;
	}

	public void setDeliveryShift(String deliveryShift) {
		this.deliveryShift = deliveryShift;
	}
	
	

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}	



}
