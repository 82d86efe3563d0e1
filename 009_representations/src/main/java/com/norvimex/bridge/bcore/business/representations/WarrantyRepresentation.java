/*
 * Holds a list of warranty entries plus a flag for whether warranty prices are given as
 * percentages; the list starts empty and the flag starts false.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.ArrayList;
import java.util.List;

public class WarrantyRepresentation {
	
	private List warrantiesData;

	public WarrantyRepresentation(){
		warrantiesData = new ArrayList();
	}

	public List getWarrantiesData(){
		return this.warrantiesData;
	}

	public void setWarrantiesData(List _warrantiesData){
		this.warrantiesData = _warrantiesData;
	}

	/**
	 * Appends to the current list, so after setWarrantiesData(null) this throws
	 * NullPointerException.
	 */
	public void addWarranty(WarrantyData warrantyData){
		this.warrantiesData.add(warrantyData);
	}
	
	private boolean warrantyPriceAsPercentage;
			
	public boolean isWarrantyPriceAsPercentage() {
		return warrantyPriceAsPercentage;
	}
	
	public void setWarrantyPriceAsPercentage(boolean warrantyPriceAsPercentage) {
		this.warrantyPriceAsPercentage = warrantyPriceAsPercentage;
	}
}
