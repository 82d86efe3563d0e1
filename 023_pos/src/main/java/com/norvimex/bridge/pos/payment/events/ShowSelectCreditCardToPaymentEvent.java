/*
 * Adds an amount, a void flag and a raw additional-data map to the credit card selection event.
 * The card list goes to the superclass constructor, and the three extra fields are final, so they
 * keep the constructor's values for the life of the event.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.pos.credit.events.ShowSelectCreditCardEvent;

import java.util.Map;

/**
 * Evento para mostrar la ventana de selección de tarjeta de crédito incluyendo datos para procesar el pago
 */
public class ShowSelectCreditCardToPaymentEvent extends ShowSelectCreditCardEvent {
	
	private final String amount;
	private final Boolean voidFlag;
	private final Map additionalData;

	public ShowSelectCreditCardToPaymentEvent(CreditRepresentation creditCards , final String amount , final Boolean voidFlag , final Map additionalData) {
		super(creditCards);
		
		this.amount = amount;
		this.voidFlag = voidFlag;
		this.additionalData = additionalData;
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
