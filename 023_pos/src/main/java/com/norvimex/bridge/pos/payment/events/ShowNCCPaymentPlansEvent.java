/*
 * Carries what is needed to show NCC payment plans: tender id, amount as text, void flag, terminal
 * representation and a ReturnsDTO. The constructor fixes all five, which are then only read
 * through getters, and they match, in order, the parameters of the view's showPaymentNCCs.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.mvp.Event;

public class ShowNCCPaymentPlansEvent extends Event {
	private Integer tenderId;
	private String amount;
	private Boolean voidFlag;
	private TerminalRepresentation representation;
	private ReturnsDTO returnsDTO;
	
	public ShowNCCPaymentPlansEvent(Integer tenderId, String amount, Boolean voidFlag,
			TerminalRepresentation representation, ReturnsDTO returnsDTO) {
		super();
		this.tenderId = tenderId;
		this.amount = amount;
		this.voidFlag = voidFlag;
		this.representation = representation;
		this.returnsDTO = returnsDTO;
	}

	public Integer getTenderId() {
		return tenderId;
	}
	public String getAmount() {
		return amount;
	}
	public Boolean getVoidFlag() {
		return voidFlag;
	}
	public TerminalRepresentation getRepresentation() {
		return representation;
	}
	
	public ReturnsDTO getReturnsDTO() {
		return returnsDTO;
	}
}
