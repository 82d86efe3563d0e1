/*
 * Carries a payment cancellation: the request message, whether a user triggered it, an optional
 * error event, and an optional token, emvFullGradeIcc and vtolCode. It is not a show event itself.
 * PinpadCancelEvent copies its fields and prefers the error event's vtolCode over its own.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class EmvKitCancelPaymentEvent extends AbstractVtolDirectEvent {
	
	private EmvKitShowErrorEvent errorEvent;
	
	private boolean userEvent;
	
	private String token;
	
	private String emvFullGradeIcc;
	
	private String vtolCode;
	
	/**
	 * This is the only constructor that sets userEvent; the others leave it false. vtolCode stays
	 * null here.
	 */
	public EmvKitCancelPaymentEvent(IVtolRequestMessage requestMessage, boolean userEvent) {
		
		super(requestMessage);
		
		this.userEvent = userEvent;
	}

	public EmvKitCancelPaymentEvent(AbstractVtolDirectEvent event, String vtolCode, EmvKitShowErrorEvent errorEvent) {
		super(event);
		
		this.errorEvent = errorEvent;
		
		this.vtolCode = vtolCode;
	}
	

	public EmvKitCancelPaymentEvent(IVtolRequestMessage requestMessage, EmvKitShowErrorEvent errorEvent) {
		
		super(requestMessage);
		
		this.errorEvent = errorEvent;		
	}
	

	/**
	 * This is the only constructor that sets token and emvFullGradeIcc; elsewhere they stay null
	 * unless set through the setters.
	 */
	public EmvKitCancelPaymentEvent(IVtolRequestMessage requestMessage, String token, String emvFullGradeIcc, String vtolCode, EmvKitShowErrorEvent errorEvent) {
		
		super(requestMessage);
		
		this.errorEvent = errorEvent;
		
		this.token = token;
		
		this.emvFullGradeIcc = emvFullGradeIcc;
		
		this.vtolCode = vtolCode;
	}

	public EmvKitShowErrorEvent getErrorEvent() {
		return errorEvent;
	}

	public void setErrorEvent(EmvKitShowErrorEvent errorEvent) {
		this.errorEvent = errorEvent;
	}

	public boolean isUserEvent() {
		return userEvent;
	}

	public void setUserEvent(boolean userEvent) {
		this.userEvent = userEvent;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getVtolCode() {
		return vtolCode;
	}

	public void setVtolCode(String vtolCode) {
		this.vtolCode = vtolCode;
	}

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}
}
