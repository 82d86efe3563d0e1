/*
 * Contract for the model that drives pinpad operations: card reading, confirmation and cancel, key
 * injection and validation, exception-bin loading, PIN blocks, signature and PAN queries. Methods
 * that take a Pinpad event are requests into the model, while the when methods register an
 * EventHandler for the model's outcomes. The interface fixes no call order and ties no particular
 * request to a particular handler.
 */
package com.norvimex.bridge.pos.vtol.direct.models.pinpad;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadKeysValidationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadNIPExitoso;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadSignEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.models.IAbstractModel;

public interface IPinpadModel extends IAbstractModel
{
	/**
	 * Each request method receives the event object that carries its input and returns nothing, so
	 * any result has to reach callers by other means, such as the registered handlers.
	 */
	public void readCard(PinpadReadCardEvent e);
	public void confirm(PinpadConfirmEvent e);
	public void cancel(PinpadCancelEvent e);
	public void startInjectKeys(PinpadStartInjectKeysEvent e);
	public void injectKeysResponse(PinpadInjectKeysResponseEvent e);
	public void finishTransaction(PinpadFinishTransactionEvent e);
	public void onlyReadCard(PinpadOnlyReadCardEvent e);
	public void sign(PinpadSignEvent e);
	public void queryPan(PinpadQueryPanMessageEvent e);
	
	/**
	 * Registration methods; each takes a handler for one kind of outcome and returns nothing.
	 */
	public void whenReadCardResponse(EventHandler handler);
	public void whenFinishTransaction(EventHandler handler);
	public void whenInjectKeysToVtol(EventHandler handler);
	public void whenCancelPayment(EventHandler handler);
	public void whenFinishInjectMessage(EventHandler handler);
	public void whenReverseFortyMessage(EventHandler handler);
	public void whenFinishQueryPan(EventHandler handler);
	
	/**
	 * Bin updating is started with a message event, while loadExceptionBins takes the response
	 * event type, and a handler can be registered around each.
	 */
	public void startUpdateBins(PinpadLoadExceptionBinsMessageEvent e);
	public void whenGetExceptionBins(EventHandler handler);
	public void loadExceptionBins(PinpadLoadExceptionBinsResponseEvent e);
	public void whenFinishExceptionBins(EventHandler handler);
	/**
	 * Has the same signature as the method inherited from IAbstractModel, so one implementation
	 * satisfies both declarations.
	 */
	public void whenAnnounceMessage(EventHandler handler);
	
	public void whenPinpadCancelResponse(EventHandler handler);

	/**
	 * The only member that takes a plain String instead of an event or a handler.
	 */
	public void setBinesID (String binesID);
	/**
	 * confirmNIP and loadPinBlockEvent both take PinpadLoadPinBlockEvent, so the same event type
	 * reaches the model through two entry points.
	 */
	public void confirmNIP (PinpadLoadPinBlockEvent e);
	public void nipActivated (PinpadLoadNIPExitoso e);
	
	/**
	 * Key-management requests each use their own event type, and the two handler registrations
	 * after them are named for the finishing of master-key injection and of key validation.
	 */
	public void pinpadKeysValidation(PinpadKeysValidationEvent e);
	public void pinpadTransportKey(PinpadTransportKeyEvent e);
	public void pinpadMasterKeyInjection(PinpadMasterKeyInjectionEvent e);
	
	public void whenFinishMasterKeyInjection(EventHandler handler);
	public void whenFinishKesValidation(EventHandler handler);
	public void injectKeyRSA(PinpadLoadKeyRSAEvent e);
	public void sendWorkingKey(PinpadLoadWorkingKeyEvent e);
	public void loadPinBlockEvent (PinpadLoadPinBlockEvent e);
	public void pinpadCorrespondent(PinpadCorrespondentEvent e);

	public void whenPinpadResponseWorkingKeyEvent(EventHandler eventHandler);

	public void whenPinpadResponseInjectKeyRSA(EventHandler eventHandler);
}
