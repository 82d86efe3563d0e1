/*
 * Carries what a confirm MSR view needs: amount as text, tender id, void flag and a raw map of
 * additional data, fixed at construction and read through getters only.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ShowConfirmMSREvent extends Event {
    private String amount;
    private Boolean voidFlag;
    private Integer tenderId;
    private Map additionalData;

	/**
	 * Note the argument order: tenderId comes before voidFlag here.
	 */
	public ShowConfirmMSREvent(String amount, Integer tenderId, Boolean voidFlag, Map additionalData) {
		super();
		this.amount = amount;
        this.voidFlag = voidFlag;
        this.tenderId = tenderId;
        this.additionalData = additionalData;
	}

	public String getAmount() {
		return amount;
	}
	
	public Boolean getVoidFlag() {
		return voidFlag;
	}
	
	public Integer getTenderId() {
		return tenderId;
	}

	public Map getAdditionalData() {
		return additionalData;
	}

}
