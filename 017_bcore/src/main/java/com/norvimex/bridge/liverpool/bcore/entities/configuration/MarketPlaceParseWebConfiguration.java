/*
 * Wraps a single raw list of refund cause parse entries that stays null until its setter is
 * called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class MarketPlaceParseWebConfiguration {
	
	private List refundCauseParseList;

	public List getRefundCauseParseList() {
		return refundCauseParseList;
	}

	public void setRefundCauseParseList(List refundCauseParseList) {
		this.refundCauseParseList = refundCauseParseList;
	}
}
