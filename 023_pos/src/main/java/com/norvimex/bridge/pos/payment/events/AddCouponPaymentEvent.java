/*
 * Carries a coupon payment request with a tender id, the amount as text, a void flag and extra
 * data. The shorter constructor supplies a new empty LinkedHashMap, so the map is null only when
 * null is passed explicitly.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddCouponPaymentEvent extends Event{

	private Integer tenderID;
	private String amount;
	private Boolean voidFlag;
	private Map additionalData;

	public AddCouponPaymentEvent(Integer tenderID, String amount, Boolean voidFlag) {
		this(tenderID, amount, voidFlag, new LinkedHashMap());
	}

	public AddCouponPaymentEvent(Integer tenderID, String amount, Boolean voidFlag, Map additionalData) {
		this.tenderID = tenderID;
		this.amount = amount;
		this.voidFlag = voidFlag;
		this.additionalData = additionalData;
	}

	public Integer getTenderID() {
		return tenderID;
	}

	public String getAmount() {
		return amount;
	}

	public Boolean getVoidFlag() {
		return voidFlag;
	}

	public Map getAdditionalData() {
		return additionalData;
	}

}
