/*
 * Holds one item's retail prices for one store as a mutable bean. It carries the item and store
 * codes, the current, permanent and manufacturer-recommended per-unit amounts, and a type code for
 * the current price. All fields start null and each setter just replaces one field. So no default
 * price exists, and nothing ties the current amount to the permanent one.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ItemSellingData {
	private String itemCode;
	private DecimalNumber currentSaleUnitRetailPriceAmount;
	private DecimalNumber permanentSaleUnitRetailPriceAmount;
	private String storeCode;
	/**
	 * Stored as a free String; it is not checked against the price amounts or against any fixed
	 * set of codes.
	 */
	private String currentSaleUnitRetailPriceTypeCode;
	private DecimalNumber manufacturerSaleUnitRecommendedRetailPriceAmount;
	
	public String getItemCode() {
		return itemCode;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	public DecimalNumber getCurrentSaleUnitRetailPriceAmount() {
		return currentSaleUnitRetailPriceAmount;
	}
	
	/**
	 * Accepts null; a null amount is not replaced by the permanent or recommended price.
	 */
	public void setCurrentSaleUnitRetailPriceAmount(DecimalNumber currentSaleUnitRetailPriceAmount) {
		this.currentSaleUnitRetailPriceAmount = currentSaleUnitRetailPriceAmount;
	}
	
	public DecimalNumber getPermanentSaleUnitRetailPriceAmount() {
		return permanentSaleUnitRetailPriceAmount;
	}
	
	public void setPermanentSaleUnitRetailPriceAmount(
			DecimalNumber permanentSaleUnitRetailPriceAmount) {
		this.permanentSaleUnitRetailPriceAmount = permanentSaleUnitRetailPriceAmount;
	}
	
	public String getStoreCode() {
		return storeCode;
	}
	
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	
	public String getCurrentSaleUnitRetailPriceTypeCode() {
		return currentSaleUnitRetailPriceTypeCode;
	}
	
	public void setCurrentSaleUnitRetailPriceTypeCode(
			String currentSaleUnitRetailPriceTypeCode) {
		this.currentSaleUnitRetailPriceTypeCode = currentSaleUnitRetailPriceTypeCode;
	}
	
	public DecimalNumber getManufacturerSaleUnitRecommendedRetailPriceAmount() {
		return manufacturerSaleUnitRecommendedRetailPriceAmount;
	}
	
	public void setManufacturerSaleUnitRecommendedRetailPriceAmount(
			DecimalNumber manufacturerSaleUnitRecommendedRetailPriceAmount) {
		this.manufacturerSaleUnitRecommendedRetailPriceAmount = manufacturerSaleUnitRecommendedRetailPriceAmount;
	}
}
