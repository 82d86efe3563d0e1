/*
 * Holds the stock data of one item: style, color, size and container, selling and pickup codes,
 * costs with the last received cost date, weight flags, and physical measures with two units of
 * measure. Every member is a plain getter or setter with no validation or derived value, so any
 * field can be null. It overrides neither equals nor hashCode, so two instances with the same id
 * are equal only if they are the same object, unlike ServiceItem, which compares by item.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;

public class StockItem implements Serializable
{
	private static final long serialVersionUID = -1501951733018993321L;

	/**
	 * Integer rather than int, so an unset id reads as null, not 0.
	 */
	private Integer id;
	private IItem item;
	private Style style;
	private Color color;
	private Size size;
	private Container container;

	private String stockItemType;
	private String sellingCode;
	private String pickupCode;

	/**
	 * Stored as given, with no check that it is positive or non-zero, so any division by it must
	 * guard against zero and null.
	 */
	private DecimalNumber unitsPerSellingUnit;

	/**
	 * Date is mutable and the setter stores the caller's reference, so later changes to that Date
	 * object show up here; the same holds for lastReceivedCostDate.
	 */
	private Date availableDate;

	private String inventoryAccountingCode;

	/**
	 * Three separate cost fields with no relation enforced between them, so setting one does not
	 * update the others.
	 */
	private DecimalNumber baseCost;
	private DecimalNumber netCost;
	private DecimalNumber itemCost;

	private Date lastReceivedCostDate;

	/**
	 * Boolean wrappers, so an unset flag is null, and unboxing the result of isLooseWeight() or
	 * isGainWeight() into a boolean then throws NullPointerException.
	 */
	private Boolean looseWeight;
	private Boolean gainWeight;
    
    private String modelNumber;
    private DecimalNumber itemDepth;
    private DecimalNumber itemWidth; // ancho
    private DecimalNumber itemHeight;
    private DecimalNumber itemDiameter; // diametro
    private DecimalNumber itemGrossWeight; // peso bruto
    private DecimalNumber itemNetWeight; // peso neto
    private DecimalNumber itemDrainedWeight;
    /**
     * Nothing here ties the dimension or weight fields to these units, so each measure has to be
     * read together with the unit its writer set.
     */
    private UnitOfMeasure itemSizeUnitOfMeasure; // medida
    private UnitOfMeasure itemWieghtUnitOfMeasure; // medida

	public IItem getItem()
	{
		return item;
	}

	public void setItem(IItem item)
	{
		this.item = item;
	}

	public Style getStyle()
	{
		return style;
	}

	public void setStyle(Style style)
	{
		this.style = style;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public Size getSize()
	{
		return size;
	}

	public void setSize(Size size)
	{
		this.size = size;
	}

	public Container getContainer()
	{
		return container;
	}

	public void setContainer(Container container)
	{
		this.container = container;
	}

	public String getStockItemType()
	{
		return stockItemType;
	}

	public void setStockItemType(String stockItemType)
	{
		this.stockItemType = stockItemType;
	}

	public String getSellingCode()
	{
		return sellingCode;
	}

	public void setSellingCode(String sellingCode)
	{
		this.sellingCode = sellingCode;
	}

	public String getPickupCode()
	{
		return pickupCode;
	}

	public void setPickupCode(String pickupCode)
	{
		this.pickupCode = pickupCode;
	}

	public DecimalNumber getUnitsPerSellingUnit()
	{
		return unitsPerSellingUnit;
	}

	public void setUnitsPerSellingUnit(DecimalNumber unitsPerSellingUnit)
	{
		this.unitsPerSellingUnit = unitsPerSellingUnit;
	}

	public Date getAvailableDate()
	{
		return availableDate;
	}

	public void setAvailableDate(Date availableDate)
	{
		this.availableDate = availableDate;
	}

	public String getInventoryAccountingCode()
	{
		return inventoryAccountingCode;
	}

	public void setInventoryAccountingCode(String inventoryAccountingCode)
	{
		this.inventoryAccountingCode = inventoryAccountingCode;
	}

	public DecimalNumber getBaseCost()
	{
		return baseCost;
	}

	public void setBaseCost(DecimalNumber baseCost)
	{
		this.baseCost = baseCost;
	}

	public DecimalNumber getNetCost()
	{
		return netCost;
	}

	public void setNetCost(DecimalNumber netCost)
	{
		this.netCost = netCost;
	}

	public DecimalNumber getItemCost()
	{
		return itemCost;
	}

	public void setItemCost(DecimalNumber itemCost)
	{
		this.itemCost = itemCost;
	}

	public Date getLastReceivedCostDate()
	{
		return lastReceivedCostDate;
	}

	public void setLastReceivedCostDate(Date lastReceivedCostDate)
	{
		this.lastReceivedCostDate = lastReceivedCostDate;
	}

	/**
	 * Returns the wrapper as stored, possibly null, despite the is prefix.
	 */
	public Boolean isLooseWeight()
	{
		return looseWeight;
	}

	public void setLooseWeight(Boolean looseWeight)
	{
		this.looseWeight = looseWeight;
	}

	public Boolean isGainWeight()
	{
		return gainWeight;
	}

	public void setGainWeight(Boolean gainWeight)
	{
		this.gainWeight = gainWeight;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public DecimalNumber getItemDepth() {
		return itemDepth;
	}

	public void setItemDepth(DecimalNumber itemDepth) {
		this.itemDepth = itemDepth;
	}

	public DecimalNumber getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(DecimalNumber itemWidth) {
		this.itemWidth = itemWidth;
	}

	public DecimalNumber getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(DecimalNumber itemHeight) {
		this.itemHeight = itemHeight;
	}

	public DecimalNumber getItemDiameter() {
		return itemDiameter;
	}

	public void setItemDiameter(DecimalNumber itemDiameter) {
		this.itemDiameter = itemDiameter;
	}

	public DecimalNumber getItemGrossWeight() {
		return itemGrossWeight;
	}

	public void setItemGrossWeight(DecimalNumber itemGrossWeight) {
		this.itemGrossWeight = itemGrossWeight;
	}

	public DecimalNumber getItemNetWeight() {
		return itemNetWeight;
	}

	public void setItemNetWeight(DecimalNumber itemNetWeight) {
		this.itemNetWeight = itemNetWeight;
	}

	public DecimalNumber getItemDrainedWeight() {
		return itemDrainedWeight;
	}

	public void setItemDrainedWeight(DecimalNumber itemDrainedWeight) {
		this.itemDrainedWeight = itemDrainedWeight;
	}

	public UnitOfMeasure getItemSizeUnitOfMeasure() {
		return itemSizeUnitOfMeasure;
	}

	public void setItemSizeUnitOfMeasure(UnitOfMeasure itemSizeUnitOfMeasure) {
		this.itemSizeUnitOfMeasure = itemSizeUnitOfMeasure;
	}

	public UnitOfMeasure getItemWieghtUnitOfMeasure() {
		return itemWieghtUnitOfMeasure;
	}

	public void setItemWieghtUnitOfMeasure(UnitOfMeasure itemWieghtUnitOfMeasure) {
		this.itemWieghtUnitOfMeasure = itemWieghtUnitOfMeasure;
	}

	/**
	 * Read and written like the other fields; it takes no part in equality.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
