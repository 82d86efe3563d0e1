/*
 * Serializable parameter set for a tax rate. It holds an id, code and name; taxable-amount bounds
 * and caps; a fixed amount and a percent; a shipment-location option with its own percent; four
 * Boolean flags naming a taxable base amount; a unified factor; and a TaxRateClass. The class only
 * stores these values: it computes nothing and does not check how they relate, for example that
 * the minimum does not exceed the maximum or that only one base flag is set. Code that reads it
 * must apply any such rule itself.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class TaxRateRule implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String code;
	private String name;
	/**
	 * Caps, bounds, amount and percent are DecimalNumber fields that stay null until set. This
	 * class does no range or sign check on them.
	 */
	private DecimalNumber cappedTaxableAmount;
	private DecimalNumber cappedTaxAmount;
	private DecimalNumber minimumTaxableAmount;
	private DecimalNumber maximumTaxableAmount;
	private DecimalNumber cappedRate;
	private DecimalNumber amount;
	private DecimalNumber percent;
	/**
	 * The only field with a default. It starts as FALSE rather than null, so a newly built rule
	 * reads as not taxing on shipment location. The setter still accepts null and replaces that
	 * default.
	 */
	private Boolean taxOnShipmentLocationFlag = Boolean.FALSE;
	private DecimalNumber shipmentLocationTaxPercent;
	/**
	 * These four boxed flags start as null, not false, so unboxing one on a fresh instance throws
	 * NullPointerException. Nothing here stops more than one of them from being true at once.
	 */
	private Boolean netTaxableAmount;
	private Boolean netWithTaxTaxableAmount;
	private Boolean netWithVATTaxableAmount;
	private Boolean totalAmountTaxableAmount;
	/**
	 * Has the same name and type as the unified factor on TaxRegistrationTaxType, but the two are
	 * separate fields with no link in this code.
	 */
	private DecimalNumber unifiedFactor;
	/**
	 * The same TaxRateClass type also appears on TaxCertificate. Here it is a plain reference with
	 * no comparison logic, since this class defines no equals or hashCode.
	 */
	private TaxRateClass rateClass;
	
	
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
	public DecimalNumber getCappedTaxableAmount() {
		return cappedTaxableAmount;
	}
	public void setCappedTaxableAmount(DecimalNumber cappedTaxableAmount) {
		this.cappedTaxableAmount = cappedTaxableAmount;
	}
	public DecimalNumber getCappedTaxAmount() {
		return cappedTaxAmount;
	}
	public void setCappedTaxAmount(DecimalNumber cappedTaxAmount) {
		this.cappedTaxAmount = cappedTaxAmount;
	}
	public DecimalNumber getMinimumTaxableAmount() {
		return minimumTaxableAmount;
	}
	public void setMinimumTaxableAmount(DecimalNumber minimumTaxableAmount) {
		this.minimumTaxableAmount = minimumTaxableAmount;
	}
	public DecimalNumber getMaximumTaxableAmount() {
		return maximumTaxableAmount;
	}
	public void setMaximumTaxableAmount(DecimalNumber maximumTaxableAmount) {
		this.maximumTaxableAmount = maximumTaxableAmount;
	}
	public DecimalNumber getCappedRate() {
		return cappedRate;
	}
	public void setCappedRate(DecimalNumber cappedRate) {
		this.cappedRate = cappedRate;
	}
	public DecimalNumber getAmount() {
		return amount;
	}
	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	public DecimalNumber getPercent() {
		return percent;
	}
	public void setPercent(DecimalNumber percent) {
		this.percent = percent;
	}
	public Boolean getTaxOnShipmentLocationFlag() {
		return taxOnShipmentLocationFlag;
	}
	public void setTaxOnShipmentLocationFlag(Boolean taxOnShipmentLocationFlag) {
		this.taxOnShipmentLocationFlag = taxOnShipmentLocationFlag;
	}
	public DecimalNumber getShipmentLocationTaxPercent() {
		return shipmentLocationTaxPercent;
	}
	public void setShipmentLocationTaxPercent(
			DecimalNumber shipmentLocationTaxPercent) {
		this.shipmentLocationTaxPercent = shipmentLocationTaxPercent;
	}
	public Boolean getNetTaxableAmount() {
		return netTaxableAmount;
	}
	public void setNetTaxableAmount(Boolean netTaxableAmount) {
		this.netTaxableAmount = netTaxableAmount;
	}
	public Boolean getNetWithTaxTaxableAmount() {
		return netWithTaxTaxableAmount;
	}
	public void setNetWithTaxTaxableAmount(Boolean netWithTaxTaxableAmount) {
		this.netWithTaxTaxableAmount = netWithTaxTaxableAmount;
	}
	public Boolean getNetWithVATTaxableAmount() {
		return netWithVATTaxableAmount;
	}
	public void setNetWithVATTaxableAmount(Boolean netWithVATTaxableAmount) {
		this.netWithVATTaxableAmount = netWithVATTaxableAmount;
	}
	public Boolean getTotalAmountTaxableAmount() {
		return totalAmountTaxableAmount;
	}
	public void setTotalAmountTaxableAmount(Boolean totalAmountTaxableAmount) {
		this.totalAmountTaxableAmount = totalAmountTaxableAmount;
	}
	public DecimalNumber getUnifiedFactor() {
		return unifiedFactor;
	}
	public void setUnifiedFactor(DecimalNumber unifiedFactor) {
		this.unifiedFactor = unifiedFactor;
	}
	public TaxRateClass getRateClass() {
		return rateClass;
	}
	public void setRateClass(TaxRateClass rateClass) {
		this.rateClass = rateClass;
	}
}
