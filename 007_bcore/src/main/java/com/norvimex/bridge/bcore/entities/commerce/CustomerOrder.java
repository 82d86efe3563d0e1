/*
 * Models a customer order with its identifiers, type, state, customer, dates and shipment price.
 * It also keeps an ordered list of CustomerOrderVersion objects in which the most recently
 * appended entry counts as the current version. addVersion appends to that list and points the
 * version back at this order. getLastVersion reads the tail of the list, and toString prints every
 * field, including the whole version list.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerOrder extends ExtensibleEntity implements Serializable{

	private static final long serialVersionUID = 1947070917434468252L;
	
	private Integer id;

    private String idTerminal;

    private String transactionNumber;

    private CustomerOrderType customerOrderType;

    private String currency;
    
    private Customer customer;
    
    private Date estimatedAvailabilityDate;

    private Date actualAvailabilityDate;
    
    private Date creationDate;
    
    private Date updateDate;
    
    private CustomerOrderState customerOrderState;
    
    private String retirementStoreCode;
    
    private DecimalNumber shipmentPrice;
    
    /**
     * Primitive int, so it reads 0 until set, unlike the nullable wrapper fields.
     */
    private int version;
    
    /**
     * Raw list meant for CustomerOrderVersion elements, created with capacity 1; its append order
     * defines which version getLastVersion returns.
     */
    private List versions = new ArrayList(1);
    
	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
    
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(String idTerminal) {
        this.idTerminal = idTerminal;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

	public Date getEstimatedAvailabilityDate() {
		return estimatedAvailabilityDate;
	}

	public Date getActualAvailabilityDate() {
		return actualAvailabilityDate;
	}

	public void setEstimatedAvailabilityDate(Date estimatedAvailabilityDate) {
		this.estimatedAvailabilityDate = estimatedAvailabilityDate;
	}

	public void setActualAvailabilityDate(Date actualAvailabilityDate) {
		this.actualAvailabilityDate = actualAvailabilityDate;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public CustomerOrderType getCustomerOrderType() {
		return customerOrderType;
	}

	public void setCustomerOrderType(CustomerOrderType customerOrderType) {
		this.customerOrderType = customerOrderType;
	}

	public CustomerOrderState getCustomerOrderState() {
		return customerOrderState;
	}

	public void setCustomerOrderState(CustomerOrderState customerOrderState) {
		this.customerOrderState = customerOrderState;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter the order seen by
	 * getLastVersion.
	 */
	public List getVersions() {
		return versions;
	}

	/**
	 * Replaces the list wholesale and may set it to null; elements passed here do not get their
	 * back-reference to this order set.
	 */
	public void setVersions(List versions) {
		this.versions = versions;
	}
	
	/**
	 * Creates the list on first use if it is null, then appends and links the version to this
	 * order. Adding the same version twice stores it twice. A null argument is appended and then
	 * throws NullPointerException on the back-reference call.
	 */
	public void addVersion(CustomerOrderVersion customerOrderVersion) {
		if ( versions == null ) {
			versions = new ArrayList();
		}
		versions.add(customerOrderVersion);
		customerOrderVersion.setCustomerOrder(this);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getRetirementStoreCode() {
		return retirementStoreCode;
	}

	public void setRetirementStoreCode(String retirementStoreCode) {
		this.retirementStoreCode = retirementStoreCode;
	}

	public DecimalNumber getShipmentPrice() {
		return shipmentPrice;
	}

	public void setShipmentPrice(DecimalNumber shipmentPrice) {
		this.shipmentPrice = shipmentPrice;
	}

	/**
	 * This method returns the last Version of the CustomerOrder
	 */
	public CustomerOrderVersion getLastVersion() {
		// Example: with [v1, v2, v3] the size is 3, so index 2 yields v3; a null or empty list
		// yields null. An element that is not a CustomerOrderVersion makes the cast throw
		// ClassCastException.
		if (null != this.versions && this.versions.size() > 0) {
			return (CustomerOrderVersion) this.versions.get(this.versions.size()-1);
		}
		return null;
	}
	
	/**
	 * @return 
	 * 				Date of last update.
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate
	 *            Date of last update.
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	/**
	 * StringBuffer.append writes "null" for null fields, so this never fails on unset values;
	 * printing versions calls toString on every element.
	 */
	public String toString() {
		return new StringBuffer()
		.append( "CustomerOrder [id=" ).append(this.id)
		.append( ", idTerminal=" ).append(this.idTerminal)
		.append( ", transactionNumber=" ).append(this.transactionNumber)
		.append( ", customerOrderType=" ).append(this.customerOrderType)
		.append( ", currency=" ).append(this.currency)
		.append( ", customer=" ).append(this.customer)
		.append( ", estimatedAvailabilityDate=" ).append(this.estimatedAvailabilityDate)
		.append( ", actualAvailabilityDate=" ).append(this.actualAvailabilityDate)
		.append( ", creationDate=" ).append(this.creationDate)
		.append( ", updateDate=" ).append(this.updateDate)
		.append( ", customerOrderState=" ).append(this.customerOrderState)
		.append( ", retirementStoreCode=" ).append(this.retirementStoreCode)
		.append( ", shipmentPrice=" ).append(this.shipmentPrice)
		.append( ", version=" ).append(this.version)
		.append( ", versions=" ).append(this.versions)
		.append( "]" ).toString();		
	}
	
}
