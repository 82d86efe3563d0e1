/*
 * Holds one fuel dispatch: fuel, pump, item and workstation ids, unit price, volume, total price,
 * a sale type, a charged flag and a name. Fields are protected, so subclasses can read and write
 * them directly and bypass the setters. Every field is a wrapper or object type that starts null
 * and is stored as given. Price is not computed from unitPrice and volume here.
 */
package com.norvimex.bridge.bcore.business.representations.gasStation;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class DispatchData {

	protected Integer fuelId;
	
	protected Integer pumpId;
	
	protected Integer itemCode;
	
	protected DecimalNumber unitPrice;
	
	protected DecimalNumber volume;
	
	protected DecimalNumber price;
	
	protected Integer workstationID;
	
	protected Integer fuelSaleType;
	
	/**
	 * Boolean wrapper: getChargedState returns null until set, and unboxing that null into a
	 * boolean throws NullPointerException.
	 */
	protected Boolean chargedState;
	
	protected String name;
	
	public String getName(){
		return this.name;
	}

	public void setName(String _name){
		this.name =_name;
	}
	
	public Integer getFuelId(){
		return this.fuelId;
	}

	public void setFuelId(Integer _fuelId){
		this.fuelId =_fuelId;
	}

	public Integer getPumpId(){
		return this.pumpId;
	}

	public void setPumpId(Integer _pumpId){
		this.pumpId =_pumpId;
	}
	
	public Integer getItemCode(){
		return this.itemCode;
	}

	public void setItemCode(Integer _itemCode){
		this.itemCode =_itemCode;
	}
	
	public DecimalNumber getUnitPrice(){
		return this.unitPrice;
	}

	public void setUnitPrice(DecimalNumber _unitPrice){
		this.unitPrice =_unitPrice;
	}

	public DecimalNumber getVolume(){
		return this.volume;
	}

	public void setVolume(DecimalNumber _volume){
		this.volume =_volume;
	}
	
	public DecimalNumber getPrice(){
		return this.price;
	}

	public void setPrice(DecimalNumber _price){
		this.price =_price;
	}
	
	public Integer getWorkstationID(){
		return this.workstationID;
	}

	public void setWorkstationID(Integer _workstationID){
		this.workstationID =_workstationID;
	}
	
	public Integer getFuelSaleType(){
		return this.fuelSaleType;
	}

	public void setFuelSaleType(Integer _fuelSaleType){
		this.fuelSaleType = _fuelSaleType;
	}

	public Boolean getChargedState(){
		return this.chargedState;
	}

	public void setChargedState(Boolean _chargedState){
		this.chargedState = _chargedState;
	}
}
