/*
 * Wraps a single promoID string in a DTO subclass; the value is null until setPromoID is called.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class PromoProductDTO extends DTO{
	
	private static final long serialVersionUID = 1L;
	private String promoID;

	public String getPromoID() {
		return promoID;
	}

	public void setPromoID(String promoID) {
		this.promoID = promoID;
	}
	
	
	

}
