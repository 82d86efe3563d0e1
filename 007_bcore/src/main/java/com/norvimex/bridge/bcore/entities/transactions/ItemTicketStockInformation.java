package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;

/**
 * Stock and customs data for one ticket item. Every field is optional and may be null.
 */
public class ItemTicketStockInformation implements ICloneable, Serializable {
	
	private static final long serialVersionUID = -3300380640983803791L;
	private String inventoryReservationCode;
	private String storeCode;
	private String locationCode;
	private String revenueCenterCode;
	private String itemInventoryStateCode;
	private DecimalNumber quantity;                           
	private String parentInventoryReservationCode;
	private String serializedUnit;
	private String serialNumber;
	private String importDocNumber;
	private String customsNumber;
	private String customsDate;

	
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
	public void setParentInventoryReservationCode(
			String parentInventoryReservationCode) {
		this.parentInventoryReservationCode = parentInventoryReservationCode;
	}
	
	/**
	 * 
	 * @return the serializedUnit
	 */
	public String getSerializedUnit() {
		return serializedUnit;
	}
	/**
	 * 
	 * @param serializedUnit the serializedUnit to set
	 */	
	public void setSerializedUnit(String serializedUnit) {
		this.serializedUnit = serializedUnit;
	}
	/**
	 * 
	 * @return the serialNumber
	 */	
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * 
	 * @param serialNumber the serialNumber to set
	 */	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	/**
	 * 
	 * @return the importDocNumber
	 */	
	public String getImportDocNumber() {
		return importDocNumber;
	}
	/**
	 * 
	 * @param importDocNumber the importDocNumber to set
	 */	
	public void setImportDocNumber(String importDocNumber) {
		this.importDocNumber = importDocNumber;
	}
	/**
	 * 
	 * @return the customsNumber
	 */	
	public String getCustomsNumber() {
		return customsNumber;
	}
	/**
	 * 
	 * @param customsNumber the customsNumber to set
	 */	
	public void setCustomsNumber(String customsNumber) {
		this.customsNumber = customsNumber;
	}
	/**
	 * 
	 * @return the customsDate
	 */	
	public String getCustomsDate() {
		return customsDate;
	}
	/**
	 * 
	 * @param customsDate the customsDate to set
	 */	
	public void setCustomsDate(String customsDate) {
		this.customsDate = customsDate;
	}
	
	public ItemTicketStockInformation() {
		
	}
	
	/**
	 * Stores every argument as given, with no validation. The argument order must match the field
	 * order exactly, because many adjacent parameters are Strings and a swap will not be caught by
	 * the compiler.
	 */
	public ItemTicketStockInformation(String inventoryReservationCode, String storeCode, String locationCode, String revenueCenterCode,
			String itemInventoryStateCode, DecimalNumber quantity, String parentInventoryReservationCode, String serializedUnit, String serialNumber,
			String importDocNumber, String customsNumber, String customsDate) {
		
		this.inventoryReservationCode = inventoryReservationCode;
		this.storeCode = storeCode;
		this.locationCode = locationCode;
		this.revenueCenterCode = revenueCenterCode;
		this.itemInventoryStateCode = itemInventoryStateCode;
		this.quantity = quantity;
		this.parentInventoryReservationCode = parentInventoryReservationCode;
		this.serializedUnit = serializedUnit;		
		this.serialNumber = serialNumber;
		this.importDocNumber = importDocNumber;
		this.customsNumber = customsNumber;		
		this.customsDate = customsDate;
	}	

	/**
	 * Returns null instead of throwing when cloning fails. Callers must handle a null copy.
	 */
	public Object clone() {
		ItemTicketStockInformation itemTicketStockInformationCopy = null;
		try {
			// super.clone already copies every field. The setter calls that follow repeat the same
			// shallow copy, so quantity stays shared with the original.
			itemTicketStockInformationCopy = (ItemTicketStockInformation)super.clone(); //si no se puede clonar, retorno null
		} catch (CloneNotSupportedException e) {
			return null;
		}
		
		// When a field is added, it must be set here too, and also in the full constructor.
		itemTicketStockInformationCopy.setInventoryReservationCode(inventoryReservationCode);
		itemTicketStockInformationCopy.setStoreCode(storeCode);
		itemTicketStockInformationCopy.setLocationCode(locationCode);
		itemTicketStockInformationCopy.setRevenueCenterCode(revenueCenterCode);
		itemTicketStockInformationCopy.setItemInventoryStateCode(itemInventoryStateCode);
		itemTicketStockInformationCopy.setQuantity(quantity);
		itemTicketStockInformationCopy.setParentInventoryReservationCode(parentInventoryReservationCode);
		itemTicketStockInformationCopy.setSerializedUnit(serializedUnit);		
		itemTicketStockInformationCopy.setSerialNumber(serialNumber);
		itemTicketStockInformationCopy.setImportDocNumber(importDocNumber);
		itemTicketStockInformationCopy.setCustomsNumber(customsNumber);		
		itemTicketStockInformationCopy.setCustomsDate(customsDate);		
		
		return itemTicketStockInformationCopy;

	}
	
}
