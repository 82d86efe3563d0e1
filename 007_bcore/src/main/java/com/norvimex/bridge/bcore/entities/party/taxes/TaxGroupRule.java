/*
 * Serializable rule record that links a jurisdiction and tax-type pair to a sequence, an effective
 * date, an intended usage type, item and store tax categories, a TaxRateRule, and flags such as
 * tax-on-gross and disabled. Most members are plain accessors. Two predicates decide whether the
 * rule applies to a given usage type or item category, and they place the wildcard on opposite
 * sides: a null argument matches any usage type, while a null stored item category matches any
 * item. No equals or hashCode is defined, so instances compare by identity.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;

public class TaxGroupRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private TaxJurisdictionTaxType jurisdictionAndType;
	private Integer sequenceNumber;
	private Date effectiveDate;
	private TaxIntendedUsageType intendedUsageType;
	private Integer financialLedgerAccountID;
	private String name;
	private String description;
	private Integer compoundSequenceNumber;
	/**
	 * Boxed Boolean, so besides true and false it can be null. Callers that unbox it must handle
	 * null.
	 */
	private Boolean taxOnGrossAmountFlag;
	private DecimalNumber taxablePercent;
	private Integer calculationMethodCode;
	private Integer taxRateRuleUsageCode;
	private ItemTaxCategory itemTaxCategory;
	private StoreTaxCategory storeTaxCategory;
	private TaxRateRule rateRule;
	/**
	 * Also a boxed Boolean that starts as null. Unboxing it on a fresh instance throws
	 * NullPointerException.
	 */
	private Boolean disabled;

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

	public TaxJurisdictionTaxType getJurisdictionAndType() {
		return jurisdictionAndType;
	}

	public void setJurisdictionAndType(TaxJurisdictionTaxType jurisdictionAndType) {
		this.jurisdictionAndType = jurisdictionAndType;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	
	public TaxIntendedUsageType getIntendedUsageType() {
		return intendedUsageType;
	}

	public void setIntendedUsageType(TaxIntendedUsageType intendedUsageType) {
		this.intendedUsageType = intendedUsageType;
	}

	/**
	 * Returns true when the caller passes null, treating that as no filter. Otherwise the argument
	 * must equal the stored type. If the stored type is null and the argument is not, the result
	 * is false, because equals against null returns false.
	 */
	public boolean isIntendedUsageTypeTaxable(TaxIntendedUsageType intendedUsageType) {
		return (intendedUsageType == null || intendedUsageType.equals(this.intendedUsageType));
	}

	public Integer getFinancialLedgerAccountID() {
		return financialLedgerAccountID;
	}

	public void setFinancialLedgerAccountID(Integer financialLedgerAccountID) {
		this.financialLedgerAccountID = financialLedgerAccountID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getCompoundSequenceNumber() {
		return compoundSequenceNumber;
	}

	public void setCompoundSequenceNumber(Integer compoundSequenceNumber) {
		this.compoundSequenceNumber = compoundSequenceNumber;
	}

	public Boolean getTaxOnGrossAmountFlag() {
		return taxOnGrossAmountFlag;
	}

	public void setTaxOnGrossAmountFlag(Boolean taxOnGrossAmountFlag) {
		this.taxOnGrossAmountFlag = taxOnGrossAmountFlag;
	}

	public DecimalNumber getTaxablePercent() {
		return taxablePercent;
	}

	public void setTaxablePercent(DecimalNumber taxablePercent) {
		this.taxablePercent = taxablePercent;
	}

	public Integer getCalculationMethodCode() {
		return calculationMethodCode;
	}

	public void setCalculationMethodCode(Integer calculationMethodCode) {
		this.calculationMethodCode = calculationMethodCode;
	}

	public Integer getTaxRateRuleUsageCode() {
		return taxRateRuleUsageCode;
	}

	public void setTaxRateRuleUsageCode(Integer taxRateRuleUsageCode) {
		this.taxRateRuleUsageCode = taxRateRuleUsageCode;
	}
	
	public ItemTaxCategory getItemTaxCategory() {
		return itemTaxCategory;
	}
	
	public void setItemTaxCategory(ItemTaxCategory itemTaxCategory) {
		this.itemTaxCategory = itemTaxCategory;
	}
	
	/**
	 * Returns true when this rule has no item category, so such a rule applies to every item.
	 * Otherwise the argument must be non-null and equal to the stored category. A null argument
	 * against a set category gives false, the reverse of the usage-type check above.
	 */
	public boolean isItemTaxCategoryTaxable(ItemTaxCategory itemTaxCategory) {
		return (this.itemTaxCategory == null || (itemTaxCategory != null && itemTaxCategory.equals(this.itemTaxCategory)));
	}
	
	public StoreTaxCategory getStoreTaxCategory() {
	    return storeTaxCategory;
	}
	
	public void setStoreTaxCategory(StoreTaxCategory storeTaxCategory) {
	    this.storeTaxCategory = storeTaxCategory;
	}
	
	
	
	public TaxRateRule getRateRule() {
		return rateRule;
	}
	
	public void setRateRule(TaxRateRule rateRule) {
		this.rateRule = rateRule;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
}
