/*
 * Declares the payment view's contract. Five methods push results into the view: selection,
 * finished payment, VTOL response, and start- and finish-transaction responses. The when-methods
 * each accept an EventHandler for one notification the view raises, such as payment, cash advance,
 * card payment or cancel.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.views.IAbstractView;

public interface IAddPaymentView extends IAbstractView {
	
	void showSelection();
	void finishPayment(FinishPaymentEvent event);
	void vtolResponse(VtolResponseEvent event);
	void startTransactionResponse(StartTransactionResponseEvent event);
	void whenPaymentMessage(EventHandler handler);
	void whenAdditionalDataMessage(EventHandler handler);
	void whenCheckPendingMessage (EventHandler handler);
	void whenUnSyncCompletionMessage (EventHandler handler);
	void whenFinishTransaction(EventHandler handler);
	/**
	 * Same name as the IPinpadView registration that PinpadPresenter wires to
	 * model.startInjectKeys with a PinpadStartInjectKeysEvent.
	 */
	void whenStartInjectToPinpad(EventHandler handler);
	void whenCancelPayment(EventHandler handler);
	void whenCashAdvance(EventHandler handler);
	void whenCardPayment(EventHandler handler);
	void whenStartTransaction(EventHandler handler);
	void finishTransactionResponse(FinishTransactionResponseEvent event);

	
}
