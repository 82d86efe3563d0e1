/*
 * Stores a customer's code, its store, and profile fields: income, education, life cycle, marital
 * status and religious affiliation. It also holds a promotion sequence number that starts at zero.
 * The link between a customer and its accounts is kept from both sides: this class lists accounts,
 * and each CustomerAccount names its Customer. Neither side sets the other, so a caller must set
 * both.
 */
package com.norvimex.bridge.bcore.entities.party.customer;

import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A customer: the party behind it, its accounts and the selling price list it buys at.
 */
public class Customer extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private Party party;
	/**
	 * Starts as an empty ArrayList, so a new customer returns an empty list rather than null. The
	 * list is raw, so nothing checks the type of the objects added to it.
	 */
	private List accounts = new ArrayList();
	/**
	 * Boxed Integer that stays null until a price list number is set, so callers must check for
	 * null before they unbox it.
	 */
	private Integer itemSellingPriceNumber;
	private String store;
	private DecimalNumber annualIncomeAmount;
	private String highestEducationLevelName;
	private String lifeCycleType;
	private String maritalStatusCode;
	private String religiousAffiliationName;
	/**
	 * Primitive int, so a new customer reads 0 here, not null, unlike the boxed fields around it.
	 */
	private int promoSequence;

	/**
	 * Extra attributes sent to the promotion engine for this customer; none here, a new map on
	 * each call, as for payments and coupons.
	 */
	public Map getPromoAtt() {
		return new HashMap();
	}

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

	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	/**
	 * Returns the held list itself, not a copy, so adding or removing through it changes this
	 * customer's accounts.
	 */
	public List getAccounts() {
		return accounts;
	}

	/**
	 * Replaces the list reference with the caller's own list, so later changes the caller makes to
	 * that list show here. A null argument makes getAccounts return null.
	 */
	public void setAccounts(List accounts) {
		this.accounts = accounts;
	}

	public Integer getItemSellingPriceNumber() {
		return itemSellingPriceNumber;
	}

	public void setItemSellingPriceNumber(Integer itemSellingPriceNumber) {
		this.itemSellingPriceNumber = itemSellingPriceNumber;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public DecimalNumber getAnnualIncomeAmount() {
		return annualIncomeAmount;
	}

	public void setAnnualIncomeAmount(DecimalNumber annualIncomeAmount) {
		this.annualIncomeAmount = annualIncomeAmount;
	}

	public String getHighestEducationLevelName() {
		return highestEducationLevelName;
	}

	public void setHighestEducationLevelName(String highestEducationLevelName) {
		this.highestEducationLevelName = highestEducationLevelName;
	}

	public String getLifeCycleType() {
		return lifeCycleType;
	}

	public void setLifeCycleType(String lifeCycleType) {
		this.lifeCycleType = lifeCycleType;
	}

	public String getMaritalStatusCode() {
		return maritalStatusCode;
	}

	public void setMaritalStatusCode(String maritalStatusCode) {
		this.maritalStatusCode = maritalStatusCode;
	}

	public String getReligiousAffiliationName() {
		return religiousAffiliationName;
	}

	public void setReligiousAffiliationName(String religiousAffiliationName) {
		this.religiousAffiliationName = religiousAffiliationName;
	}

	public int getPromoSequence() {
		return promoSequence;
	}

	public void setPromoSequence(int promoSequence) {
		this.promoSequence = promoSequence;
	}
}
