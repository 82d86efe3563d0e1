/*
 * Carries the pickup details of a customer order line (location, contact name and free-text extra
 * information) through plain getters and setters on top of CustomerOrderLineItem. No constructor
 * here sets a line item type code, and CustomerOrderVersion.getCustomerOrderPickupLineItem finds
 * this line by its exact class.
 */
package com.norvimex.bridge.bcore.entities.commerce;

public class CustomerOrderPickupLineItem extends CustomerOrderLineItem {

	private static final long serialVersionUID = 3601223734060284894L;

	private String pickupLocation;
	private String contactName;
	private String additionalInformationDelivery;

	public String getPickupLocation() {
		return pickupLocation;
	}

	public String getContactName() {
		return contactName;
	}

	public String getAdditionalInformationDelivery() {
		return additionalInformationDelivery;
	}

	public void setPickupLocation(String pickupLocation) {
		this.pickupLocation = pickupLocation;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setAdditionalInformationDelivery(
			String additionalInformationDelivery) {
		this.additionalInformationDelivery = additionalInformationDelivery;
	}

}
