/*
 * Flat, serializable result row of a stock query. The item, inventory state, store, location and
 * revenue center are each spread into separate id, code and name fields rather than entity
 * references, and nothing links them back to entities. Every field is boxed or a String, so any of
 * them may be null when the filler leaves it out. The class has no checks and no derived values.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Stock of one item in one store location, as answered by a stock query.
 */
public class Stock implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer itemId;
	private String itemCode;
	private String itemDescription;
	/**
	 * The state id and the state code are two independent fields, and nothing keeps them
	 * consistent.
	 */
	private Integer itemInventoryStateId;
	private String itemInventoryStateCode;
	/**
	 * A DecimalNumber rather than an integer, so it can hold fractional quantities; the value is
	 * stored as given, even when zero or negative.
	 */
	private DecimalNumber quantityInStock;
	/**
	 * Boxed Boolean, so null, TRUE and FALSE are distinct, and unboxing it without a check throws
	 * when it is unset.
	 */
	private Boolean itemReservationRequired;
	private Integer storeId;
	private String storeCode;
	private String storeName;
	/**
	 * Plain text that is not tied to any Store object, so it can differ from the store data held
	 * elsewhere.
	 */
	private String storeAddress;
	private Integer locationId;
	private String locationCode;
	private String locationName;
	/**
	 * The revenue center is given only by id and code, with no name field, unlike the store and
	 * the location.
	 */
	private Integer revenueCenterId;
	private String revenueCenterCode;
	/**
	 * Kept as text and not as a Date; its format comes from whoever fills it and is not parsed
	 * here.
	 */
	private String dateUpdate;
	/**
	 * A free string, and no set of allowed values is checked here.
	 */
	private String stockSearchOption;

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public Integer getItemInventoryStateId() {
		return itemInventoryStateId;
	}

	public void setItemInventoryStateId(Integer itemInventoryStateId) {
		this.itemInventoryStateId = itemInventoryStateId;
	}

	public String getItemInventoryStateCode() {
		return itemInventoryStateCode;
	}

	public void setItemInventoryStateCode(String itemInventoryStateCode) {
		this.itemInventoryStateCode = itemInventoryStateCode;
	}

	public DecimalNumber getQuantityInStock() {
		return quantityInStock;
	}

	public void setQuantityInStock(DecimalNumber quantityInStock) {
		this.quantityInStock = quantityInStock;
	}

	public Boolean getItemReservationRequired() {
		return itemReservationRequired;
	}

	public void setItemReservationRequired(Boolean itemReservationRequired) {
		this.itemReservationRequired = itemReservationRequired;
	}

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public Integer getLocationId() {
		return locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public Integer getRevenueCenterId() {
		return revenueCenterId;
	}

	public void setRevenueCenterId(Integer revenueCenterId) {
		this.revenueCenterId = revenueCenterId;
	}

	public String getRevenueCenterCode() {
		return revenueCenterCode;
	}

	public void setRevenueCenterCode(String revenueCenterCode) {
		this.revenueCenterCode = revenueCenterCode;
	}

	public String getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public String getStockSearchOption() {
		return stockSearchOption;
	}

	public void setStockSearchOption(String stockSearchOption) {
		this.stockSearchOption = stockSearchOption;
	}
}
