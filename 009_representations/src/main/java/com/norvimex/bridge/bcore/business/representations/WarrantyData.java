/*
 * Describes one warranty offer tied to an item: identifying codes, period and description as text,
 * and a percentage, three costs and two prices as decimal numbers. Every field is reached only
 * through plain accessors, with no validation, defaulting or rescaling. All eleven fields
 * therefore stay null until set. WarrantyRepresentation keeps instances of this class in its list.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class WarrantyData{
	
	private String code;
	
	/**
	 * Kept apart from itemCode; nothing in this class links the two codes.
	 */
	private String serviceItemCode;

	private String itemCode;
	
	private String period;
	
	private String description;
	
	/**
	 * Stored as given; this class does not say whether it is a fraction or a whole percent, or
	 * apply it to any cost.
	 */
	private DecimalNumber percentage;
	
	private DecimalNumber netCost;
	
	private DecimalNumber baseCost;
	
	private DecimalNumber itemCost;
	
	private DecimalNumber itemPrice;

	/**
	 * Independent of itemPrice and the cost fields; it is not derived from them here.
	 */
	private DecimalNumber warrantyPrice;
	
	/**
	 * Leaves every field null; callers fill the object through the setters.
	 */
	public WarrantyData(){
		
	}

	public String getCode(){
		return this.code;
	}

	public void setCode(String _code){
		this.code = _code;
	}

	public String getServiceItemCode(){
		return this.serviceItemCode;
	}

	public void setServiceItemCode(String _serviceItemCode){
		this.serviceItemCode = _serviceItemCode;
	}

	public String getPeriod(){
		return this.period;
	}

	public void setPeriod(String _period){
		this.period = _period;
	}

	public String getDescription(){
		return this.description;
	}

	public void setDescription(String _description){
		this.description = _description;
	}
	
	public DecimalNumber getPercentage(){
		return this.percentage;
	}

	public void setPercentage(DecimalNumber _percentage){
		this.percentage = _percentage;
	}	
	
	public DecimalNumber getNetCost(){
		return this.netCost;
	}

	public void setNetCost(DecimalNumber _netCost){
		this.netCost = _netCost;
	}
	
	public DecimalNumber getBaseCost(){
		return this.baseCost;
	}

	public void setBaseCost(DecimalNumber _baseCost){
		this.baseCost = _baseCost;
	}
	
	public DecimalNumber getItemCost(){
		return this.itemCost;
	}

	public void setItemCost(DecimalNumber _itemCost){
		this.itemCost = _itemCost;
	}
	
	public DecimalNumber getItemPrice(){
		return this.itemPrice;
	}

	public void setItemPrice(DecimalNumber _itemPrice){
		this.itemPrice = _itemPrice;
	}

	public String getItemCode(){
		return this.itemCode;
	}

	public void setItemCode(String _itemCode){
		this.itemCode = _itemCode;
	}
	
	public void setWarrantyPrice(DecimalNumber price){
		this.warrantyPrice = price;
	}
	
	public DecimalNumber getWarrantyPrice(){
		return this.warrantyPrice;
	}
}
