/*
 * Carries the data needed to show check payment plans: tender id, amount and surcharge as
 * DecimalNumber, a void flag, a raw list of plans and the terminal representation. Values are set
 * once in the constructor and only read back through getters, since the class has no setters.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class ShowCheckPaymentPlansEvent extends Event {
	private Integer tenderId;
	private DecimalNumber amount;
	private DecimalNumber surcharge;
	private Boolean voidFlag;
	/**
	 * The element type is unchecked, so each reader must cast whatever it takes out of this list.
	 */
	@SuppressWarnings("rawtypes")
	private List checkPlans;
	private TerminalRepresentation representation;
    
	@SuppressWarnings("rawtypes")
	public ShowCheckPaymentPlansEvent(Integer tenderId, DecimalNumber amount, DecimalNumber surcharge,
			Boolean voidFlag, List checkPlans, TerminalRepresentation representation) {
		super();
		this.tenderId = tenderId;
		this.amount = amount;
		this.surcharge = surcharge;
		this.voidFlag = voidFlag;
		this.checkPlans = checkPlans;
		this.representation = representation;
	}
	public Integer getTenderId() {
		return tenderId;
	}
	public DecimalNumber getAmount() {
		return amount;
	}
	public DecimalNumber getSurcharge() {
		return surcharge;
	}
	public Boolean getVoidFlag() {
		return voidFlag;
	}
	public TerminalRepresentation getRepresentation() {
		return representation;
	}
	@SuppressWarnings("rawtypes")
	public List getCheckPlans() {
		return checkPlans;
	}
}
