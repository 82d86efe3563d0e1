/*
 * Mutable holder for one fuel dispense. Fuel, pump, item code and workstation are Integers, while
 * unit price, volume and total price are DecimalNumber values, plus a sale-type code and a charged
 * state. It only stores and returns values. Nothing derives the total from unit price and volume
 * or checks that the three agree, so callers must keep them consistent. It does not implement
 * Serializable.
 */
package com.norvimex.bridge.bcore.entities.gasStation;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class Despacho
{
    /**
    * Default Constructor for the class Despacho.
    */
    public Despacho ()
    {
    }

    public Integer getFuelId(){
    	return fuelId;
    }
    
    public void setFuelId(Integer fuelId){
    	this.fuelId = fuelId;
    }
    
    public Integer getPumpId(){
    	return pumpId;
    }
    
    public void setPumpId(Integer pumpId){
    	this.pumpId = pumpId;
    }
    
    public Integer getItemCode(){
    	return itemCode;
    }
    
    public void setItemCode(Integer itemCode){
    	this.itemCode = itemCode;
    }
    
    public DecimalNumber getUnitPrice(){
        return unitPrice;
    }
    
    public void setUnitPrice(DecimalNumber unitPrice){
    	this.unitPrice = unitPrice;
    }
    
    public DecimalNumber getVolume(){
    	return volume;
    }
    
    public void setVolume(DecimalNumber volume){
    	this.volume = volume;
    }
    
    public DecimalNumber getPrice(){
    	return price;
    }
    
    public void setPrice(DecimalNumber price){
    	this.price = price;
    }
    
    public Integer getWorkstationID(){
    	return this.workstationID;
    }
    
    public void setWorkstationID(Integer workstationID){
    	this.workstationID = workstationID;
    }
    
    public Integer getFuelSaleType(){
    	return fuelSaleType;
    }
    
    public void setFuelSaleType(Integer fuelSaleType){
    	this.fuelSaleType = fuelSaleType;
    }
    
    /**
     * chargedState is a Boolean, so it has three states: TRUE, FALSE, or null when it was never
     * set.
     */
    public Boolean getChargedState(){
    	return chargedState;
    }
    
    public void setChargedState(Boolean chargedState){
    	this.chargedState = chargedState;
    }

    /**
     * The fields are declared after the accessors and are all reference types, so each one reads
     * null until its setter runs.
     */
    protected Integer fuelId;
    protected Integer pumpId;
    protected Integer itemCode;
    protected DecimalNumber unitPrice;
    protected DecimalNumber volume;
    protected DecimalNumber price;
    protected Integer workstationID;
    protected Integer fuelSaleType;
    protected Boolean chargedState;
}
