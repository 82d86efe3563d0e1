/*
 * Carries what is needed to show card payment plans: amount and surcharge, a void flag, a terminal
 * representation, an AdditionalDataCallback, a disjoin flag, and a list of Vtol payment plans. The
 * tender is given either as an Integer id or as a String type. Each six-argument constructor sets
 * exactly one of the two and leaves the other null, and each eight-argument constructor delegates
 * to the six-argument one with the matching tender type. A handler must check which of getTenderId
 * and getTenderType returns non-null.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

import java.util.List;

public class ShowCardPaymentPlansEvent extends Event {
	private Integer tenderId;
	private String tenderType;
	private DecimalNumber amount;
	private DecimalNumber surcharge;
	private Boolean voidFlag;
	private TerminalRepresentation representation;
	private AdditionalDataCallback callback;
	private Boolean disjoinPaymentPlan;
	private List vtolPaymentPlans;

	public ShowCardPaymentPlansEvent(Integer tender, DecimalNumber total,
			DecimalNumber tenderSurcharge, Boolean voidFlag,
			Boolean disjoinPaymentPlan, TerminalRepresentation terminalRepresentation,
			List vtolPaymentPlans, AdditionalDataCallback callback) {
		// The delegate first sets the disjoin flag to false; the next line then overwrites it with
		// the given value and adds the plan list.
		this(tender, total, tenderSurcharge, voidFlag, terminalRepresentation, callback);
		this.disjoinPaymentPlan = disjoinPaymentPlan;
		this.vtolPaymentPlans = vtolPaymentPlans;

	}

	/**
	 * Same as the Integer form above, but the tender is named by type, so tenderId stays null.
	 */
	public ShowCardPaymentPlansEvent(String tenderType, DecimalNumber amount,
			DecimalNumber tenderSurcharge, Boolean voidFlag,
			Boolean disjoinPaymentPlan, TerminalRepresentation terminalRepresentation,
			List vtolPaymentPlans, AdditionalDataCallback callback) {
		this(tenderType, amount, tenderSurcharge, voidFlag, terminalRepresentation, callback);
		this.disjoinPaymentPlan = disjoinPaymentPlan;
		this.vtolPaymentPlans = vtolPaymentPlans;

	}

	/**
	 * When built this way the disjoin flag defaults to false and vtolPaymentPlans stays null, so
	 * getVtolPaymentPlans returns null.
	 */
	public ShowCardPaymentPlansEvent(Integer tenderID, DecimalNumber amount,
			DecimalNumber surcharge, Boolean voidFlag,
			TerminalRepresentation representation, AdditionalDataCallback callback) {
		this.tenderId = tenderID;
		this.amount = amount;
		this.surcharge = surcharge;
		this.voidFlag = voidFlag;
		this.representation = representation;
		this.callback = callback;
		// Set explicitly because the field is a Boolean object; left unset, getDisjoinPaymentPlan
		// would return null, and unboxing that result would throw.
		this.disjoinPaymentPlan = false;

	}

	/**
	 * Mirror of the Integer form; only tenderType is set, so tenderId stays null.
	 */
	public ShowCardPaymentPlansEvent(String tenderType, DecimalNumber amount,
			DecimalNumber surcharge, Boolean voidFlag,
			TerminalRepresentation representation, AdditionalDataCallback callback) {
		this.tenderType = tenderType;
		this.amount = amount;
		this.surcharge = surcharge;
		this.voidFlag = voidFlag;
		this.representation = representation;
		this.callback = callback;
		this.disjoinPaymentPlan = false;

	}

	public Integer getTenderId() {
		return tenderId;
	}

	public String getTenderType() {
		return tenderType;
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

	public AdditionalDataCallback getCallback() {
		return callback;
	}

	public Boolean getDisjoinPaymentPlan() {
		return disjoinPaymentPlan;
	}

	public List getVtolPaymentPlans() {
		return vtolPaymentPlans;
	}
}
