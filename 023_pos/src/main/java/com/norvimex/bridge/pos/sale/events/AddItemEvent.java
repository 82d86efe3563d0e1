/*
 * Carries the data for adding an item, with many constructor overloads that each fill a different
 * subset of fields. Any field a constructor does not set stays null. Item-code forms set code, and
 * department forms set departmentCode or departmentID with a price. The fuel form puts fuelId and
 * pumpNumber into additionalData, and the stock reservation forms add store, location, revenue
 * center and inventory state codes. Setters can later change the quantity, the department code and
 * the reservation fields. Code, price, entry method, department id and additional data are set
 * only by constructors.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddItemEvent extends Event
{
	private String code;
	private String itemPrice;
	private String quantity;
	private EntryMethodData entryMethod;
	private String departmentCode;
	private String stockReservationStoreCode;
	/**
	 * This misspelled field backs getStockReservationLocationCode and
	 * setStockReservationLocationCode. Each constructor that takes a location code writes it here.
	 */
	private String stockReservationLocaltionCode;
	private String stockReservationRevenueCenterCode;
	private String stockReservationItemInventoryStateCode;
	/**
	 * Both flags are boxed Booleans and are null when a constructor skips them. An unboxing
	 * condition such as if (getStockReservationRequired()) then throws NullPointerException.
	 */
	private Boolean stockReservationRequired;
	private Boolean stockReservationConfirmationRequired;
	/**
	 * The constructors that take no Map create an empty LinkedHashMap, so this field is non-null
	 * and keeps insertion order. Constructors that take a Map store the caller's reference as
	 * given, null included.
	 */
	private Map additionalData;
	private Integer departmentID;

	/**
	 * Delegates with a fresh empty map, so getAdditionalData is never null here. Quantity, price
	 * and all reservation fields stay null.
	 */
	public AddItemEvent(final String code, final EntryMethodData entryMethod)
	{
		this(code, entryMethod, new LinkedHashMap());
	}

	public AddItemEvent(final String code, final EntryMethodData entryMethod, final Map additionalData)
	{
		super();
		this.code = code;
		this.entryMethod = entryMethod;
		this.additionalData = additionalData;
	}

	public AddItemEvent(final String code, final String quantity, final EntryMethodData entryMethod)
	{
		super();
		this.code = code;
		this.entryMethod = entryMethod;
		this.quantity = quantity;
		additionalData = new LinkedHashMap();
	}

	/**
	 * Department sale by code, so code stays null and a consumer must read getDepartmentCode.
	 * Example: new AddItemEvent("12", "9.99", "2", em) gives a departmentCode of "12", a price of
	 * "9.99" and a quantity of "2".
	 */
	public AddItemEvent(final String departmentCode, final String itemPrice, final String quantity, final EntryMethodData entryMethod)
	{
		super();
		this.departmentCode = departmentCode;
		this.itemPrice = itemPrice;
		this.quantity = quantity;
		this.entryMethod = entryMethod;
		additionalData = new LinkedHashMap();
	}

	/**
	 * This overload differs from the next only in the first parameter type, Integer or String. A
	 * bare null literal there matches both and will not compile without a cast.
	 */
	public AddItemEvent(final Integer departmentID, final String itemPrice, final EntryMethodData entryMethod, final Map additionalData)
	{
		super();
		this.departmentID = departmentID;
		this.itemPrice = itemPrice;
		this.entryMethod = entryMethod;
		this.additionalData = additionalData;
	}

	public AddItemEvent(final String departmentCode, final String itemPrice, final EntryMethodData entryMethod, final Map additionalData)
	{
		super();
		this.departmentCode = departmentCode;
		this.itemPrice = itemPrice;
		this.entryMethod = entryMethod;
		this.additionalData = additionalData;
	}

	/**
	 * All four parameters are Strings, so only their order gives each one its meaning. fuelId and
	 * pumpNumber are put into additionalData under those keys, in that order. Entry method and
	 * quantity stay null.
	 */
	public AddItemEvent(final String itemCode, final String fuelId, final String pumpNumber, final String price)
	{
		super();
		this.code = itemCode;
		this.additionalData = new LinkedHashMap();
		this.itemPrice = price;
		this.additionalData.put("fuelId", fuelId);
		this.additionalData.put("pumpNumber", pumpNumber);

	}

	/**
	 * Copies stockReservationRequired into stockReservationConfirmationRequired. Passing TRUE
	 * makes both getters return TRUE, and passing null leaves both null. Revenue center and
	 * inventory state codes stay null until the seven-argument form or a setter fills them.
	 */
	public AddItemEvent(final String code, final EntryMethodData entryMethod, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String locationCode)
	{
		this(code, entryMethod, new LinkedHashMap());
		this.stockReservationRequired = stockReservationRequired;
		this.stockReservationStoreCode = stockReservationStoreCode;
		stockReservationConfirmationRequired = stockReservationRequired;
		stockReservationLocaltionCode = locationCode;
	}

	public AddItemEvent(final String code, final EntryMethodData entryMethod, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String locationCode, final String revenueCenterCode, final String itemInventoryStateCode)
	{
		// Runs the five-argument form first, so the confirmation flag still mirrors the required
		// flag before the two extra codes are set.
		this(code, entryMethod, stockReservationRequired, stockReservationStoreCode, locationCode);

		stockReservationRevenueCenterCode = revenueCenterCode;
		stockReservationItemInventoryStateCode = itemInventoryStateCode;
	}

	/**
	 * Sets the store and location codes but leaves both reservation flags null, unlike the Boolean
	 * overload above.
	 */
	public AddItemEvent(final String code, final EntryMethodData entryMethod, final String stockReservationStoreCode, final String locationCode)
	{
		this(code, entryMethod, new LinkedHashMap());
		this.stockReservationStoreCode = stockReservationStoreCode;
		stockReservationLocaltionCode = locationCode;
	}

	public AddItemEvent(final String code, final EntryMethodData entryMethod, final String stockReservationStoreCode, final String locationCode, final String revenueCenterCode, final String itemInventoryStateCode)
	{
		this(code, entryMethod, stockReservationStoreCode, locationCode);

		stockReservationRevenueCenterCode = revenueCenterCode;
		stockReservationItemInventoryStateCode = itemInventoryStateCode;
	}

	/**
	 * Stores every argument as given, including a null additionalData. Here the confirmation flag
	 * is independent of the required flag.
	 */
	public AddItemEvent(final String code, final String departmentCode, final String itemPrice, final String quantity, final EntryMethodData entryMethod, final Boolean stockReservationRequired, final String stockReservationStoreCode,
			final Boolean stockReservationConfirmationRequired, final Map additionalData, final String stockReservationLocationCode)
	{
		this.code = code;
		this.departmentCode = departmentCode;
		this.itemPrice = itemPrice;
		this.quantity = quantity;
		this.entryMethod = entryMethod;
		this.stockReservationRequired = stockReservationRequired;
		this.stockReservationStoreCode = stockReservationStoreCode;
		this.stockReservationConfirmationRequired = stockReservationConfirmationRequired;
		this.additionalData = additionalData;
		stockReservationLocaltionCode = stockReservationLocationCode;
	}

	public AddItemEvent(final String code, final String departmentCode, final String itemPrice, final String quantity, final EntryMethodData entryMethod, final Boolean stockReservationRequired, final String stockReservationStoreCode,
			final Boolean stockReservationConfirmationRequired, final Map additionalData, final String stockReservationLocationCode, final String stockReservationRevenueCenterCode, final String stockReservationItemInventoryStateCode)
	{
		// Delegates to the ten-argument form, then adds the revenue center and inventory state
		// codes.
		this(code, departmentCode, itemPrice, quantity, entryMethod, stockReservationRequired, stockReservationStoreCode, stockReservationConfirmationRequired, additionalData, stockReservationLocationCode);

		this.stockReservationRevenueCenterCode = stockReservationRevenueCenterCode;
		this.stockReservationItemInventoryStateCode = stockReservationItemInventoryStateCode;
	}

	public String getCode()
	{
		return code;
	}

	public Integer getDepartmentID()
	{
		return departmentID;
	}

	public String getItemPrice()
	{
		return itemPrice;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made through it are seen by anyone
	 * holding this event.
	 */
	public Map getAdditionalData()
	{
		return additionalData;
	}
	
	public EntryMethodData getEntryMethod()
	{
		return entryMethod;
	}

	public String getQuantity()
	{
		return quantity;
	}

	/**
	 * The quantity stays a String and is not parsed here, so checking its format is left to the
	 * consumer.
	 */
	public void setQuantity(final String newQuantity)
	{
		this.quantity = newQuantity;
	}

	public Boolean getStockReservationRequired()
	{
		return stockReservationRequired;
	}

	public void setStockReservationRequired(final Boolean stockReservationRequired)
	{
		this.stockReservationRequired = stockReservationRequired;
	}

	public String getStockReservationStoreCode()
	{
		return stockReservationStoreCode;
	}

	public void setStockReservationStoreCode(final String stockReservationStoreCode)
	{
		this.stockReservationStoreCode = stockReservationStoreCode;
	}

	public String getDepartmentCode()
	{
		return departmentCode;
	}

	public void setDepartmentCode(final String departmentCode)
	{
		this.departmentCode = departmentCode;
	}

	public String getStockReservationLocationCode()
	{
		return stockReservationLocaltionCode;
	}

	public void setStockReservationLocationCode(String stockReservationLocationCode)
	{
		this.stockReservationLocaltionCode = stockReservationLocationCode;
	}

	public String getStockReservationRevenueCenterCode()
	{
		return stockReservationRevenueCenterCode;
	}

	public void setStockReservationRevenueCenterCode(final String stockReservationRevenueCenterCode)
	{
		this.stockReservationRevenueCenterCode = stockReservationRevenueCenterCode;
	}

	public String getStockReservationItemInventoryStateCode()
	{
		return stockReservationItemInventoryStateCode;
	}

	public void setStockReservationItemInventoryStateCode(final String stockReservationItemInventoryStateCode)
	{
		this.stockReservationItemInventoryStateCode = stockReservationItemInventoryStateCode;
	}

	public Boolean getStockReservationConfirmationRequired()
	{
		return stockReservationConfirmationRequired;
	}

	public void setStockReservationConfirmationRequired(final Boolean stockReservationConfirmationRequired)
	{
		this.stockReservationConfirmationRequired = stockReservationConfirmationRequired;
	}

}
