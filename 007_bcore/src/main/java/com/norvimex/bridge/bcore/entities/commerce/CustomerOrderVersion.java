/*
 * Represents one numbered, dated version of a customer order, holding its state, its estimated
 * availability date and a list of line items of mixed subclasses. addLineItem links each item back
 * to this version. getLineItems(Class) filters by exact runtime class, and the typed getters build
 * on it, loading each subclass by name once and caching it in a static field. equals and hashCode
 * compare the six own fields, including the line item list, so both change as items are added.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CustomerOrderVersion extends ExtensibleEntity implements
		Serializable {

	private static final long serialVersionUID = 6360009414714167477L;

	private Integer version;

	private CustomerOrder customerOrder;

	private Date versionDate;

	private Date estimatedAvailabilityDate;

	private CustomerOrderState customerOrderState;
	
	/**
	 * Starts empty so getLineItems(Class) can iterate at once. setLineItems may replace it with
	 * null, which addLineItem repairs, but getLineItems(Class) requires it non-null.
	 */
	private List lineItems = new ArrayList();
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public CustomerOrder getCustomerOrder() {
		return customerOrder;
	}

	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}

	public Date getVersionDate() {
		return versionDate;
	}

	public void setVersionDate(Date versionDate) {
		this.versionDate = versionDate;
	}

	public Date getEstimatedAvailabilityDate() {
		return estimatedAvailabilityDate;
	}

	public void setEstimatedAvailabilityDate(Date estimatedAvailabilityDate) {
		this.estimatedAvailabilityDate = estimatedAvailabilityDate;
	}

	public CustomerOrderState getCustomerOrderState() {
		return customerOrderState;
	}

	public void setCustomerOrderState(CustomerOrderState customerOrderState) {
		this.customerOrderState = customerOrderState;
	}

	public List getLineItems() {
		return lineItems;
	}

	public void setLineItems(List lineItems) {
		this.lineItems = lineItems;
	}

	public void addLineItem(CustomerOrderLineItem lineItem) {
		if( this.lineItems == null ) {
			this.lineItems = new ArrayList();
		}
		// The back-reference is set before appending, so a null item fails with
		// NullPointerException and leaves the list unchanged.
		lineItem.setCustomerOrderVersion(this);
		
		this.lineItems.add(lineItem);
	}
	
	public List getLineItems(Class lineItemType) {
		List lineItemsByType = new ArrayList();
		
		for (Iterator iterator = this.lineItems.iterator(); iterator.hasNext();) {
			CustomerOrderLineItem coLineItem = (CustomerOrderLineItem) iterator.next();
			// Exact class equality, not instanceof, so a subclass of the requested type is
			// excluded. With items [product, total, product] and
			// CustomerOrderProductLineItem.class, the result holds the two product lines in list
			// order. The returned list is new on each call, so changing it does not touch
			// lineItems.
			if( coLineItem.getClass().equals(lineItemType)){
				lineItemsByType.add(coLineItem);
			}
		}
		
		return lineItemsByType;
	}
	
	/**
	 * Filled on the first call by loadClass and reused afterwards. Two threads racing on the first
	 * call both store the same Class object, since Class.forName returns the already loaded class.
	 */
	private static Class pickupLineItemClass;
	public CustomerOrderPickupLineItem getCustomerOrderPickupLineItem(){
		
		List pickupLineItems = this.getLineItems((pickupLineItemClass == null) ? pickupLineItemClass = loadClass("com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem"): pickupLineItemClass);
		// Only the first pickup line in list order is returned, or null when there is none.
		if( pickupLineItems.size() > 0){
			return (CustomerOrderPickupLineItem)pickupLineItems.get(0);
		}
		
		return null;
	}
	
	private static Class addressDeliveryLineItemClass;
	public CustomerOrderAddressDeliveryLineItem getCustomerOrderAddressDeliveryLineItem(){
		
		List addressDeliveryLineItems = this.getLineItems((addressDeliveryLineItemClass == null) ? addressDeliveryLineItemClass = loadClass("com.norvimex.bridge.bcore.entities.commerce.CustomerOrderAddressDeliveryLineItem"): addressDeliveryLineItemClass);
		if( addressDeliveryLineItems.size() > 0){
			return (CustomerOrderAddressDeliveryLineItem)addressDeliveryLineItems.get(0);
		}
		
		return null;
	}
	
	private static Class chargeLineItemClass;
	/**
	 * Scans charge lines in list order and returns the first whose stored description equals the
	 * argument, or null if none match. The stored description is the receiver of equals, so every
	 * item scanned must have one set.
	 */
	public CustomerOrderChargeLineItem getCustomerOrderChargeLineItem(String description){
		
		List customerOrderChargeLineItems = this.getLineItems((chargeLineItemClass == null) ? chargeLineItemClass = loadClass("com.norvimex.bridge.bcore.entities.commerce.CustomerOrderChargeLineItem"): chargeLineItemClass);
		if( customerOrderChargeLineItems.size() > 0){
			for (Iterator iterator = customerOrderChargeLineItems.iterator(); iterator
					.hasNext();) {
				CustomerOrderChargeLineItem cocLineItem = (CustomerOrderChargeLineItem) iterator
						.next();
				if( cocLineItem.getChargeDescription().equals(description)) {
					return cocLineItem;
				}
			}
		}
		
		return null;
	}
	
	private static Class totalLineItemClass;
	public CustomerOrderTotalLineItem getCustomerOrderTotalLineItem(){
		
		List totalLineItems = this.getLineItems((totalLineItemClass == null) ? totalLineItemClass = loadClass("com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem"): totalLineItemClass);
		if( totalLineItems.size() > 0){
			return (CustomerOrderTotalLineItem)totalLineItems.get(0);
		}
		
		return null;
	}
	
	@Override
	public int hashCode() {
		// Starts from 1 and, for each field in turn, computes result = 31 * result + field hash,
		// using 0 for null. Because lineItems is included, adding an item changes the hash, so a
		// version should not sit in a hash set or serve as a map key while its items change.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((customerOrder == null) ? 0 : customerOrder.hashCode());
		result = prime
				* result
				+ ((customerOrderState == null) ? 0 : customerOrderState
						.hashCode());
		result = prime
				* result
				+ ((estimatedAvailabilityDate == null) ? 0
						: estimatedAvailabilityDate.hashCode());
		result = prime * result
				+ ((lineItems == null) ? 0 : lineItems.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result
				+ ((versionDate == null) ? 0 : versionDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison means an instance of a subclass never equals a plain
		// CustomerOrderVersion, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		CustomerOrderVersion other = (CustomerOrderVersion) obj;
		if (customerOrder == null) {
			if (other.customerOrder != null)
				return false;
		} else if (!customerOrder.equals(other.customerOrder))
			return false;
		if (customerOrderState == null) {
			if (other.customerOrderState != null)
				return false;
		} else if (!customerOrderState.equals(other.customerOrderState))
			return false;
		if (estimatedAvailabilityDate == null) {
			if (other.estimatedAvailabilityDate != null)
				return false;
		} else if (!estimatedAvailabilityDate
				.equals(other.estimatedAvailabilityDate))
			return false;
		if (lineItems == null) {
			if (other.lineItems != null)
				return false;
		} else if (!lineItems.equals(other.lineItems))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		if (versionDate == null) {
			if (other.versionDate != null)
				return false;
		} else if (!versionDate.equals(other.versionDate))
			return false;
		return true;
	}

	// Resolves a line item class by name; a missing class is reported as NoClassDefFoundError
	static Class loadClass( String className ) {
		try {
		  return Class.forName(className);
		} catch (ClassNotFoundException e) {
		  // The error carries no message; the original ClassNotFoundException is kept as its
		  // cause.
		  NoClassDefFoundError error = new NoClassDefFoundError();
		  error.initCause(e);
		  throw error;
		}
	}
}
