/*
 * Carries one raw list of refund causes, null until set, with a plain getter and setter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class MarketPlaceConfiguration {

	private List refundCausesMkp;

	public List getRefundCausesMkp() {
		return refundCausesMkp;
	}

	public void setRefundCausesMkp(List refundCausesMkp) {
		this.refundCausesMkp = refundCausesMkp;
	}
	
}
