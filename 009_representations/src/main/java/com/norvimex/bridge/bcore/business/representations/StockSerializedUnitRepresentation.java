/*
 * Returns the serialized units for one combination of item id and item, store, location, revenue
 * centre and inventory state codes, together with a page count, messages and a general-stock flag.
 * The unit list starts empty and the page count at 0, so a new object can be filled through
 * addStockSerializedUnitData without setup. The six identifying fields stay null unless the
 * six-argument constructor or their setters supply them.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class StockSerializedUnitRepresentation extends Representation
{
	private Integer inventoryItemId;
	private String itemCode;
	private String storeCode;
	private String locationCode;
	private String revenueCenterCode;
	private String itemInventoryStateCode;
	private List stockSerializedUnitDataList=new ArrayList();
	/**
	 * Starts at 0, so a result that was never paged reports zero rather than null.
	 */
	private Integer totalPages=new Integer(0);
	private String messages;
	/**
	 * No default value, so it is null until set.
	 */
	private Boolean generalStock;

	public StockSerializedUnitRepresentation()
	{
	}

	public StockSerializedUnitRepresentation(Integer inventoryItemId, String itemCode,
	                                       String storeCode, String locationCode,
	                                       String revenueCenterCode, String itemInventoryStateCode)
	{
		// Delegates to the no-argument constructor, where the field initialisers for the list and
		// the page count run, before the six identifying fields are assigned.
		this();
		this.inventoryItemId = inventoryItemId;
		this.itemCode = itemCode;
		this.storeCode = storeCode;
		this.locationCode = locationCode;
		this.revenueCenterCode = revenueCenterCode;
		this.itemInventoryStateCode = itemInventoryStateCode;
	}

	public List getStockSerializedUnitData()
	{
	   return this.stockSerializedUnitDataList;
	}

	public void setStockSerializedUnitData(List _list)
	{
	   this.stockSerializedUnitDataList = _list;
	}

	/**
	 * Appends to whichever list is held at the time, including one passed to
	 * setStockSerializedUnitData; if null was passed there, this call throws NullPointerException.
	 */
	public void addStockSerializedUnitData(StockSerializedUnitData stockSerializedUnitData)
	{
	   this.stockSerializedUnitDataList.add(stockSerializedUnitData);
	}

	public Integer getTotalPages()
	{
	  return totalPages;
	}

	public void setTotalPages(Integer totalPages)
	{
	  this.totalPages = totalPages;
	}

	public Integer getInventoryItemId() {
		return inventoryItemId;
	}

	public void setInventoryItemId(Integer inventoryItemId) {
		this.inventoryItemId = inventoryItemId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getRevenueCenterCode() {
		return revenueCenterCode;
	}

	public void setRevenueCenterCode(String revenueCenterCode) {
		this.revenueCenterCode = revenueCenterCode;
	}

	public String getItemInventoryStateCode() {
		return itemInventoryStateCode;
	}

	public void setItemInventoryStateCode(String itemInventoryStateCode) {
		this.itemInventoryStateCode = itemInventoryStateCode;
	}

	public String getMessages()
    {
      return messages;
    }

    public void setMessages(String messages)
    {
      this.messages=messages;
    }

    public Boolean getGeneralStock() {
        return generalStock;
    }

    public void setGeneralStock(Boolean generalStock) {
        this.generalStock = generalStock;
    }

}
