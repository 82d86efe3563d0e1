/*
 * Holds the inventory record for one item at one store, location, revenue center and inventory
 * state. It keeps eleven separate DecimalNumber counters covering movements such as sales,
 * returns, receipts, transfers and adjustments, plus current and reserved units. Each counter has
 * its own getter and setter, and the class computes nothing, so the fields keep only the values
 * callers give them.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class InventoryItemData
{
	/**
	 * The id is a wrapper Integer, so it stays null until it is set, and a null id can be told
	 * apart from an id of 0.
	 */
	private Integer id;
	private String itemCode;
	private String storeCode;
	private String locationCode;
	private String revenueCenterCode;
	private String itemInventoryStateCode;
	
	/**
	 * Every count uses DecimalNumber, so fractional quantities can be stored. Each one starts as
	 * null, not zero, so code that adds them must handle null.
	 */
	private DecimalNumber beginningUnitCount;
	private DecimalNumber grossSalesUnitCount;
	private DecimalNumber returnUnitCount;
	private DecimalNumber receivedUnitCount;
	private DecimalNumber returnToVendorUnitCount;
	private DecimalNumber transferInUnitCount;
	private DecimalNumber transferOutUnitCount;
	private DecimalNumber adjustmentInUnitCount;
	private DecimalNumber adjustmentOutUnitCount;
	/**
	 * The current count is stored on its own. Changing any of the movement counts does not update
	 * it, and this class does not check it against beginning plus inflows minus outflows.
	 */
	private DecimalNumber currentUnitCount;
	/**
	 * The reserved count is separate from the current count. Nothing here stops it from being
	 * larger than the current count.
	 */
	private DecimalNumber reservedUnitCount;
	
	public Integer getId()
	{
		return this.id;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}
	
    public String getItemCode()
    {
        return this.itemCode;
    }

    public void setItemCode(String itemCode)
    {
        this.itemCode = itemCode;
    }

    public String getStoreCode()
    {
        return this.storeCode;
    }

    public void setStoreCode(String storeCode)
    {
        this.storeCode = storeCode;
    }

    public String getLocationCode()
    {
        return this.locationCode;
    }

    public void setLocationCode(String locationCode)
    {
        this.locationCode = locationCode;
    }

    public String getRevenueCenterCode()
    {
        return this.revenueCenterCode;
    }

    public void setRevenueCenterCode(String revenueCenterCode)
    {
        this.revenueCenterCode = revenueCenterCode;
    }

    public String getItemInventoryStateCode()
    {
        return this.itemInventoryStateCode;
    }

    /**
     * Any string is accepted here, because the state code is not checked against a list of known
     * states.
     */
    public void setItemInventoryStateCode(String itemInventoryStateCode)
    {
        this.itemInventoryStateCode = itemInventoryStateCode;
    }

    public DecimalNumber getBeginningUnitCount()
    {
        return this.beginningUnitCount;
    }

    public void setBeginningUnitCount(DecimalNumber beginningUnitCount)
    {
        this.beginningUnitCount = beginningUnitCount;
    }

    public DecimalNumber getGrossSalesUnitCount()
    {
        return this.grossSalesUnitCount;
    }

    public void setGrossSalesUnitCount(DecimalNumber grossSalesUnitCount)
    {
        this.grossSalesUnitCount = grossSalesUnitCount;
    }

    public DecimalNumber getReturnUnitCount()
    {
        return this.returnUnitCount;
    }

    public void setReturnUnitCount(DecimalNumber returnUnitCount)
    {
        this.returnUnitCount = returnUnitCount;
    }

    public DecimalNumber getReceivedUnitCount()
    {
        return this.receivedUnitCount;
    }

    public void setReceivedUnitCount(DecimalNumber receivedUnitCount)
    {
        this.receivedUnitCount = receivedUnitCount;
    }

    public DecimalNumber getReturnToVendorUnitCount()
    {
        return this.returnToVendorUnitCount;
    }

    public void setReturnToVendorUnitCount(DecimalNumber returnToVendorUnitCount)
    {
        this.returnToVendorUnitCount = returnToVendorUnitCount;
    }

    public DecimalNumber getTransferInUnitCount()
    {
        return this.transferInUnitCount;
    }

    public void setTransferInUnitCount(DecimalNumber transferInUnitCount)
    {
        this.transferInUnitCount = transferInUnitCount;
    }

    public DecimalNumber getTransferOutUnitCount()
    {
        return this.transferOutUnitCount;
    }

    /**
     * Transfers out are tracked separately from transfers in. Neither value's sign is checked, so
     * a negative value is stored as it is.
     */
    public void setTransferOutUnitCount(DecimalNumber transferOutUnitCount)
    {
        this.transferOutUnitCount = transferOutUnitCount;
    }

    public DecimalNumber getAdjustmentInUnitCount()
    {
        return this.adjustmentInUnitCount;
    }

    public void setAdjustmentInUnitCount(DecimalNumber adjustmentInUnitCount)
    {
        this.adjustmentInUnitCount = adjustmentInUnitCount;
    }

    public DecimalNumber getAdjustmentOutUnitCount()
    {
        return this.adjustmentOutUnitCount;
    }

    /**
     * Adjustments out are stored apart from adjustments in, so any net adjustment has to be worked
     * out by the caller.
     */
    public void setAdjustmentOutUnitCount(DecimalNumber adjustmentOutUnitCount)
    {
        this.adjustmentOutUnitCount = adjustmentOutUnitCount;
    }

    public DecimalNumber getCurrentUnitCount()
    {
        return this.currentUnitCount;
    }

    public void setCurrentUnitCount(DecimalNumber currentUnitCount)
    {
        this.currentUnitCount = currentUnitCount;
    }

    public DecimalNumber getReservedUnitCount()
    {
        return this.reservedUnitCount;
    }

    /**
     * The setter keeps the DecimalNumber reference it is given, so the same object can be shared
     * with the caller.
     */
    public void setReservedUnitCount(DecimalNumber reservedUnitCount)
    {
        this.reservedUnitCount = reservedUnitCount;
    }
}
