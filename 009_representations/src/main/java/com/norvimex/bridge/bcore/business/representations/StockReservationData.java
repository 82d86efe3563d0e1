/*
 * Carries one stock reservation: its id, code and date, the item, store, location, revenue centre
 * and inventory state it applies to, the reserved quantity, a message, a parent reservation code,
 * and serialized-unit and customs details. It can be built empty and filled through setters, or
 * filled in one step through the full constructor, which assigns each argument straight to its
 * field. Both date fields are strings, so no parsing or format check happens here.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class StockReservationData extends Representation
{

    private Integer reservationId;
    private String reservationCode;
    /**
     * Kept as a String, not a Date, so its format is whatever the producer supplies, and any sort
     * on this field would be textual.
     */
    private String reservationDate;
    private String itemCode;
    private String storeCode;
    private String locationCode;
    private String revenueCenterCode;
    private String itemInventoryStateCode;
    /**
     * The constructor receives this value as reservedQuantity; no sign or range check is made on
     * it.
     */
    private DecimalNumber quantity;
    private String message;
    /**
     * Holds only the code of another reservation, not a reference to its object, and stays null
     * when none is supplied.
     */
    private String parentReservationCode; 
    /**
     * These five fields have the same names and String types as the matching fields in
     * StockSerializedUnitData.
     */
    private String serializedUnitCode;
    private String serialNumber;
    private String importDocNumber;
    private String customsNumber;
    private String customsDate;

    /**
     * Leaves every field null, so a bean filled piece by piece has null for anything that was not
     * set.
     */
    public StockReservationData()
    {
    }

    /**
     * Takes sixteen arguments by position, and because most of them are Strings, swapping two
     * neighbouring codes still compiles, so callers must follow the declared order exactly. The
     * argument named parentReservationId is stored in parentReservationCode.
     */
    public StockReservationData(Integer reservationId, String reservationCode, String reservationDate, String itemCode,
                                String storeCode, String locationCode, String revenueCenterCode,
                                String itemInventoryStateCode, DecimalNumber reservedQuantity, String message,
                                String parentReservationId,String serializedUnitCode,String serialNumber,
                                String importDocNumber,String customsNumber, String customsDate)
    {
      this.reservationId = reservationId;
      this.reservationCode = reservationCode;
      this.reservationDate = reservationDate;
      this.itemCode = itemCode;
      this.storeCode = storeCode;
      this.locationCode = locationCode;
      this.revenueCenterCode = revenueCenterCode;
      this.itemInventoryStateCode = itemInventoryStateCode;
      this.quantity = reservedQuantity;
      this.message = message;
      this.parentReservationCode = parentReservationId;
      this.serializedUnitCode=serializedUnitCode;
      this.serialNumber=serialNumber;
      this.importDocNumber=importDocNumber;
      this.customsNumber=customsNumber;
      this.customsDate = customsDate;
    }

    public Integer getReservationId()
    {
      return reservationId;
    }

    public void setReservationId(Integer reservationId)
    {
      this.reservationId = reservationId;
    }

    public String getReservationCode()
    {
      return reservationCode;
    }

    public void setReservationCode(String reservationCode)
    {
      this.reservationCode = reservationCode;
    }

    public String getReservationDate()
    {
      return reservationDate;
    }

    public void setReservationDate(String reservationDate)
    {
      this.reservationDate = reservationDate;
    }    

    public String getItemCode()
    {
        return itemCode;
    }

    public void setItemCode(String itemCode)
    {
        this.itemCode = itemCode;
    }

    public String getStoreCode()
    {
        return storeCode;
    }

    public void setStoreCode(String storeCode)
    {
        this.storeCode = storeCode;
    }

    public String getLocationCode()
    {
        return locationCode;
    }

    public void setLocationCode(String locationCode)
    {
        this.locationCode = locationCode;
    }

    public String getRevenueCenterCode()
    {
        return revenueCenterCode;
    }

    public void setRevenueCenterCode(String revenueCenterCode)
    {
        this.revenueCenterCode = revenueCenterCode;
    }

    public String getItemInventoryStateCode()
    {
        return itemInventoryStateCode;
    }

    public void setItemInventoryStateCode(String itemInventoryStateCode)
    {
        this.itemInventoryStateCode = itemInventoryStateCode;
    }

    public DecimalNumber getQuantity()
    {
        return quantity;
    }

    public void setQuantity(DecimalNumber quantity)
    {
        this.quantity = quantity;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getParentReservationCode() {
    	return parentReservationCode;
    }
    
    public void setParentReservationCode(String parentReservationCode) {
    	this.parentReservationCode = parentReservationCode;
    }

    public String getSerializedUnitCode() {
		return serializedUnitCode;
	}

	public void setSerializedUnitCode(String serializedUnitCode) {
		this.serializedUnitCode = serializedUnitCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getImportDocNumber() {
		return importDocNumber;
	}

	public void setImportDocNumber(String importDocNumber) {
		this.importDocNumber = importDocNumber;
	}

	public String getCustomsNumber() {
		return customsNumber;
	}

	public void setCustomsNumber(String customsNumber) {
		this.customsNumber = customsNumber;
	}

	public String getCustomsDate() {
        return customsDate;
    }

    public void setCustomsDate(String customsDate) {
        this.customsDate = customsDate;
    }
}
