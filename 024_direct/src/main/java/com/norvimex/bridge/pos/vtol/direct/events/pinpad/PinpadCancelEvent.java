/*
 * Turns a cancellation into a showable pinpad event. From an EmvKitCancelPaymentEvent it copies
 * the user flag, token, emvFullGradeIcc and vtolCode; from a PinpadFinishTransactionEvent it
 * copies the result fields. PinpadCancelResponseEvent reads its errorEvent when built from it.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.vtolConnector.dto.IVtolCrDbRequestMessage;

public class PinpadCancelEvent extends AbstractShowEvent {
	
	private EmvKitShowErrorEvent errorEvent;
	
	private boolean userEvent;
	
	private String token;
	
	private String emvFullGradeIcc;
	
	private boolean consultaPuntos=false;

	/**
	 * Overrides the cancel event's vtolCode with the error event's when one exists; for example,
	 * "5" becomes "-1" for an error built by saveException(Exception). The error event itself is
	 * not stored: errorEvent stays null until setErrorEvent is called.
	 */
	public PinpadCancelEvent(EmvKitCancelPaymentEvent event) {
		
		super(event);
		
		this.userEvent = event.isUserEvent();
		
		this.token = event.getToken();
		
		this.emvFullGradeIcc = event.getEmvFullGradeIcc();
		
		this.vtolCode = event.getVtolCode();
		
		if (event.getErrorEvent() != null)
			
			this.vtolCode = event.getErrorEvent().getVtolCode();
	}

	public EmvKitShowErrorEvent getErrorEvent() {
		return errorEvent;
	}

	public void setErrorEvent(EmvKitShowErrorEvent errorEvent) {
		this.errorEvent = errorEvent;
	}

	/**
	 * PinpadFinishTransactionEvent is an AbstractShowEvent, so this resolves to the copying
	 * constructor and keeps its message and codes.
	 */
	public PinpadCancelEvent(PinpadFinishTransactionEvent event) {
		
		super(event);
	}

	public PinpadCancelEvent(IVtolCrDbRequestMessage requestMessage) {
		
		super(requestMessage);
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

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}

	public boolean isConsultaPuntos() {
		return consultaPuntos;
	}

	public void setConsultaPuntos(boolean consultaPuntos) {
		this.consultaPuntos = consultaPuntos;
	}
}
