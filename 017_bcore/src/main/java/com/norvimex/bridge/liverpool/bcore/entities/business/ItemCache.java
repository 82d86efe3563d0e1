/*
 * Holds one product's code, price and duty-free value, together with optional promo-option and
 * warranty lists. Both lists are raw, untyped Lists that stay null until set; promoOptions is also
 * created as an ArrayList on the first addPromoOption call.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PromoOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsula el identificador y el monto para un producto.
 */

public class ItemCache {

    private String code;
    private DecimalNumber price;
    /**
     * Null until setPromoOptions or the first addPromoOption, so getPromoOptions can return null
     * and callers must check before iterating.
     */
    private List promoOptions;
  	private String dutyFreeValue;
    //Objeto que contendra las garantías.
  	private List warrantyList;
    
    public ItemCache() {
    }
    
    /**
     * Leaves promoOptions and warrantyList null.
     */
    public ItemCache(String code, DecimalNumber price, String dutyFreeValue) {
    	super();
        this.code = code;
        setPrice(price);
        setDutyFreeValue(dutyFreeValue);
    }
    
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public DecimalNumber getPrice() {
		return price;
	}
	public void setPrice(DecimalNumber price) {
		this.price = price;
	}
	
    public List getPromoOptions() {
        return promoOptions;
    }
    
    public void setPromoOptions(List promoOptions) {
        this.promoOptions = promoOptions;
    }
    
    /**
     * Creates the list lazily on first use. A list passed to setPromoOptions is stored as given,
     * so later adds change the caller's list, and add throws UnsupportedOperationException if that
     * list is unmodifiable.
     */
    public void addPromoOption(PromoOption promoOption) {
    	if (promoOptions == null) {
    		promoOptions = new ArrayList();
    	}
    	this.promoOptions.add(promoOption);
    }
    
	public String getDutyFreeValue() {
		return dutyFreeValue;
	}
	
	public void setDutyFreeValue(String dutyFreeValue) {
		this.dutyFreeValue = dutyFreeValue;
	}
	
	public List getWarrantyList() {
		return warrantyList;
	}
	
	public void setWarrantyList(List warrantyList) {
		this.warrantyList = warrantyList;
	}
    
}
