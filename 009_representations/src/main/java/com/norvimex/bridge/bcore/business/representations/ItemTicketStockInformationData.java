package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Holds stock data for one ticket item: reservation codes, store, location, revenue center,
 * inventory state, quantity, serial data and customs data. Every field may be null; nothing here
 * checks values.
 */
public class ItemTicketStockInformationData {
	
	private String inventoryReservationCode;
	private String storeCode;
	private String locationCode;
	private String revenueCenterCode;
	private String itemInventoryStateCode;
	private DecimalNumber quantity;
	/**
	 * Code of the reservation this one belongs under, if any. It is stored independently of
	 * inventoryReservationCode.
	 */
	private String parentInventoryReservationCode;
	private String serializedUnit;
	private String serialNumber;
	private String importDocNumber;
	private String customsNumber;
	/**
	 * Customs date is kept as plain text, so no date format is enforced here.
	 */
	private String customsDate;
	
	
	/**
	 * No-argument constructor leaves every field null, so the object can be filled through
	 * setters.
	 */
	public ItemTicketStockInformationData() {
	}
	
	/**
	 * Sets every field in one call. Arguments are stored as given, with no null or format check.
	 */
	public ItemTicketStockInformationData(String inventoryReservationCode, String storeCode, String locationCode,
			String revenueCenterCode, String itemInventoryStateCode, DecimalNumber quantity,
			String parentInventoryReservationCode, String serializedUnit, String serialNumber, String importDocNumber,
			String customsNumber, String customsDate) {
		
		this.inventoryReservationCode = inventoryReservationCode;
		this.storeCode = storeCode;
		this.locationCode = locationCode;
		this.revenueCenterCode = revenueCenterCode;
		this.itemInventoryStateCode = itemInventoryStateCode;
		// The DecimalNumber reference is stored as passed, so the caller and this object share the
		// same quantity instance.
		this.quantity = quantity;
		this.parentInventoryReservationCode = parentInventoryReservationCode;
		this.serializedUnit = serializedUnit;
		this.serialNumber = serialNumber;
		this.importDocNumber = importDocNumber;
		this.customsDate = customsDate;
		this.customsNumber = customsNumber;
	}
	
	/**
	 * @return the inventoryReservationCode
	 */
	public String getInventoryReservationCode() {
		return inventoryReservationCode;
	}
	/**
	 * @param inventoryReservationCode the inventoryReservationCode to set
	 */
	public void setInventoryReservationCode(String inventoryReservationCode) {
		this.inventoryReservationCode = inventoryReservationCode;
	}
	/**
	 * @return the storeCode
	 */
	public String getStoreReservationCode() {
		return storeCode;
	}
	/**
	 * @return the storeCode
	 */
	public String getStoreCode() {
		return storeCode;
	}
	/**
	 * @param storeCode the storeCode to set
	 */
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	/**
	 * @return the locationCode
	 */
	public String getLocationCode() {
		return locationCode;
	}
	/**
	 * @param locationCode the locationCode to set
	 */
	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}
	/**
	 * @return the revenueCenterCode
	 */
	public String getRevenueCenterCode() {
		return revenueCenterCode;
	}
	/**
	 * @param revenueCenterCode the revenueCenterCode to set
	 */
	public void setRevenueCenterCode(String revenueCenterCode) {
		this.revenueCenterCode = revenueCenterCode;
	}
	/**
	 * @return the itemInventoryStateCode
	 */
	public String getItemInventoryStateCode() {
		return itemInventoryStateCode;
	}
	/**
	 * @param itemInventoryStateCode the itemInventoryStateCode to set
	 */
	public void setItemInventoryStateCode(String itemInventoryStateCode) {
		this.itemInventoryStateCode = itemInventoryStateCode;
	}
	/**
	 * @return the quantity
	 */
	public DecimalNumber getQuantity() {
		return quantity;
	}
	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(DecimalNumber quantity) {
		this.quantity = quantity;
	}
	/**
	 * @return the parentInventoryReservationCode
	 */
	public String getParentInventoryReservationCode() {
		return parentInventoryReservationCode;
	}
	/**
	 * @param parentInventoryReservationCode the parentInventoryReservationCode to set
	 */
	public void setParentInventoryReservationCode(String parentInventoryReservationCode) {
		this.parentInventoryReservationCode = parentInventoryReservationCode;
	}
	/**
	 * @return the serializedUnit
	 */
	public String getSerializedUnit() {
		return serializedUnit;
	}
	/**
	 * @param serializedUnit the serializedUnit to set
	 */
	public void setSerializedUnit(String serializedUnit) {
		this.serializedUnit = serializedUnit;
	}
	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	/**
	 * @return the importDocNumber
	 */
	public String getImportDocNumber() {
		return importDocNumber;
	}
	/**
	 * @param importDocNumber the importDocNumber to set
	 */
	public void setImportDocNumber(String importDocNumber) {
		this.importDocNumber = importDocNumber;
	}
	/**
	 * @return the customsNumber
	 */
	public String getCustomsNumber() {
		return customsNumber;
	}
	/**
	 * @param customsNumber the customsNumber to set
	 */
	public void setCustomsNumber(String customsNumber) {
		this.customsNumber = customsNumber;
	}
	/**
	 * @return the customsDate
	 */
	public String getCustomsDate() {
		return customsDate;
	}
	/**
	 * @param customsDate the customsDate to set
	 */
	public void setCustomsDate(String customsDate) {
		this.customsDate = customsDate;
	}


}
