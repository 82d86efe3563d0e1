/*
 * Wraps one raw list named storeRefundMKPList; the getter returns whatever list the setter last
 * stored, or null.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class StoreRefundMarketPlaceConfiguration {
	
	private List storeRefundMKPList;

	public List getStoreRefundMKPList() {
		return storeRefundMKPList;
	}

	public void setStoreRefundMKPList(List storeRefundMKPList) {
		this.storeRefundMKPList = storeRefundMKPList;
	}
}
