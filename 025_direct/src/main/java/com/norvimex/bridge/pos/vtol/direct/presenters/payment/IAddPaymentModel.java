/*
 * Declares the payment model's contract. Its input methods take a start-transaction, card-payment,
 * cash-advance, authorize, config, finish or cancel event, a raw VTOL request message or a pinpad
 * response. Its when-methods each accept an EventHandler that is told about one outgoing
 * notification. The interface fixes no call order between inputs and registrations; it only names
 * the types exchanged.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.models.IAbstractModel;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public interface IAddPaymentModel extends IAbstractModel {
	void				startTransactionMessage(StartTransactionMessageEvent event);
	/**
	 * Like additionalDataMessage, this takes a raw IVtolRequestMessage instead of an event class.
	 */
	void				paymentMessage(IVtolRequestMessage message);
	/**
	 * Takes the pinpad connector's PinpadResponseDTO directly, not an event wrapper, even though
	 * the parameter is named event.
	 */
	void				addPayment(PinpadResponseDTO event);
	void				additionalDataMessage(IVtolRequestMessage message);
	/**
	 * Takes no argument, unlike cancelPayment, which carries an EmvKitCancelPaymentEvent.
	 */
	void				cancelTransaction();
	void				finishTransaction(EmvKitFinishTransactionEvent event);
	void				cancelPayment(EmvKitCancelPaymentEvent event);
	void				authorizeResponse(VtolAuthorizeResponseEvent event);
	void				additionalData(AdditionalDataEvent event);
	
	void whenReadCardToPinpad(EventHandler handler);
	void whenConfirmToPinpad(EventHandler handler);
	void whenNeedAdditionalData(EventHandler handler);
	void whenFinishTransaction(EventHandler handler);
	void whenAuthorizeToVtol(EventHandler handler);
	void whenStartTransactionToVtol(EventHandler handler);
	void whenFinishPayment(EventHandler handler);
	void whenCancelToPinpad(EventHandler handler);
	void whenFinishTrxToPinpad(EventHandler handler);
	void whenGetConfigToVtol(EventHandler handler);
	/**
	 * An input method placed among the registrations; it takes a VtolGetConfigResponseEvent.
	 */
	void configResponse(VtolGetConfigResponseEvent event);
	void whenOnlyReadCardToPinpad(EventHandler handler);
	void whenSignToPinpad(EventHandler handler);
	void cashAdvance(CashAdvanceMessageEvent event);
	void cardPayment(CardPaymentMessageEvent event);
	
	void whenPaymentToVtol(EventHandler handler);
	void whenVtolResponseMessage(EventHandler handler);
	
	void whenStartTransactionResponseMessage(EventHandler handler);
	void whenFinishTransactionResponseMessage(EventHandler handler);
	void whenVtolFinishTransaction(EventHandler handler);
	/**
	 * Accepts the abstract base event type, so any AbstractVtolDirectEvent subtype can be passed
	 * in.
	 */
	void executeService(AbstractVtolDirectEvent vtolResponseMessageEvent);
	
	/**
	 * Takes the PinpadCancelResponseEvent type that PinpadPresenter re-announces on the app when
	 * the pinpad model reports a cancel response.
	 */
	void pinpadCancelResponse(PinpadCancelResponseEvent event);

}
