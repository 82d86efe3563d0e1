/*
 * Abstract base for customer accounts. It holds the fields shared by every subclass: code, name,
 * type code, owning Customer, identity rules, credit risk, limit amount and frequent-shopper
 * points. Each concrete subclass supplies getDiscriminator; CustomerLoyaltyAccount, for example,
 * returns LOYALTY. Setting the customer here does not add the account to that customer's accounts
 * list, so linking both ways takes a setCustomer call and an add to getAccounts.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An account of a customer, with the cards assigned to it.
 */
public abstract class CustomerAccount extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;
	private String typeCode;
	private Customer customer;
	/**
	 * Boolean, not boolean, so it has three states: true, false, and null while unset. Code that
	 * unboxes it must check for null first.
	 */
	private Boolean customerIdentityRequired;
	private String customerIdentityTypeCode;
	private String creditRiskType;
	private DecimalNumber limitAmount;
	/**
	 * Boxed Integer, so the point balance reads null, not 0, until it is set.
	 */
	private Integer frequentShopperPoints;
	private String frequentShopperPointsType;
	/**
	 * Starts empty and is raw, so any object can be added. The getter returns this live list.
	 * CustomerAccountCardAssignment keeps its own account reference, and adding it here does not
	 * set that reference.
	 */
	private List cardAssignments = new ArrayList();

	/**
	 * Names the kind of account; each subclass answers its own code.
	 */
	public abstract String getDiscriminator();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Boolean getCustomerIdentityRequired() {
		return customerIdentityRequired;
	}

	public void setCustomerIdentityRequired(Boolean customerIdentityRequired) {
		this.customerIdentityRequired = customerIdentityRequired;
	}

	public String getCustomerIdentityTypeCode() {
		return customerIdentityTypeCode;
	}

	public void setCustomerIdentityTypeCode(String customerIdentityTypeCode) {
		this.customerIdentityTypeCode = customerIdentityTypeCode;
	}

	public String getCreditRiskType() {
		return creditRiskType;
	}

	public void setCreditRiskType(String creditRiskType) {
		this.creditRiskType = creditRiskType;
	}

	public DecimalNumber getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(DecimalNumber limitAmount) {
		this.limitAmount = limitAmount;
	}

	public Integer getFrequentShopperPoints() {
		return frequentShopperPoints;
	}

	public void setFrequentShopperPoints(Integer frequentShopperPoints) {
		this.frequentShopperPoints = frequentShopperPoints;
	}

	public String getFrequentShopperPointsType() {
		return frequentShopperPointsType;
	}

	public void setFrequentShopperPointsType(String frequentShopperPointsType) {
		this.frequentShopperPointsType = frequentShopperPointsType;
	}

	public List getCardAssignments() {
		return cardAssignments;
	}

	public void setCardAssignments(List cardAssignments) {
		this.cardAssignments = cardAssignments;
	}
}
