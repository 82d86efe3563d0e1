/*
 * Bridges listener responses and MVP events, and lets a caller block until an answer arrives.
 * processResponse takes the Event out of each ResponseMessage and fires it to handlers registered
 * through the when* methods, each bound to one event class. In synchronous mode the shared
 * response field carries the answer. A caller runs cleanResponse, triggers work, then polls
 * waitResponse every 50 ms until sendResponseSynchronous stores a value or timeOut runs out.
 * Screen-related members do nothing.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import com.norvimex.bridge.bcore.business.representations.monitor.MonitorRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.EventSource;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CheckPendingMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.UnSyncCompletionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.Inactivity;
import com.norvimex.vtol.direct.entities.ResponseMessage;

public abstract class EmvKitResponseEventSource extends EventSource implements IEmvKitResponseEventSource
{

    /**
     * Set by registerListener and used only by sendResponseAsynchronous.
     */
    private IListener listener;

    /**
     * Fixed at construction. When false, sendResponseSynchronous only logs and discards the
     * answer.
     */
    private boolean synchronous;

    private Object response = null;

    /**
     * 90 * 1000 = 90000, handed to a new Inactivity on every waitResponse call. It is protected so
     * subclasses can change the limit.
     */
    protected long timeOut = 90 * 1000l;

    public EmvKitResponseEventSource(boolean synchronous) {
        super();

        this.synchronous = synchronous;
    }

    @Override
    public void registerListener(IListener listener) {
        this.listener = listener;

    }

    @Override
    public void cleanResponse() {
        response = null;
    }

    @Override
    public Object waitResponse() {

        Inactivity inactivity = new Inactivity(timeOut);
        while ((response == null) && (!inactivity.isIdle())) {
            waitTime();
        }
        if ((response == null) && (inactivity.isIdle())) {
            logger.error("EmvKitResponseEventSource - TimeOut procesando el mensaje...");
        }

        return response;
    }

    /**
     * Pauses one 50 ms poll step. An interrupt is printed and swallowed, and the interrupt status
     * is not restored, so polling continues.
     */
    private void waitTime() {
        try {
            Thread.sleep(50);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the answer for the waiting poller, then pauses one 50 ms step before returning.
     */
    public void sendResponseSynchronous(Object message) {
        if (synchronous) {
            response = message;
            waitTime();
        } else {
            logger.error("sendResponseSynchronous is not available on asynchronous communication");
        }

    }

    /**
     * Requires registerListener to have been called. Otherwise listener is null. On a synchronous
     * communication the listener hands the answer back through sendResponseSynchronous.
     */
    public void sendResponseAsynchronous(Object message) {

        ResponseMessage _message = new ResponseMessage(null, null, message);
        listener.processResponse(_message);

    }

    @Override
    public void processResponse(ResponseMessage message) {
        // The payload must be an Event. Any other payload throws ClassCastException before
        // anything is fired.
        Event event = (Event) message.getMessage();
        this.fire(event);
    }

    public void show() {

    }

    public void hide() {

    }

    /**
     * Reports false always, since show and hide do nothing.
     */
    public boolean isShowing() {
        return false;

    }

    public void whenNotification(EventHandler eventHandler) {
    }

    public void whenScreenSaverDisabled(EventHandler eventHandler) {
    }

    public void whenScreenSaverEnabled(EventHandler eventHandler) {
    }

    public void fireNotification(NotificationEvent notificationEvent) {
    }

    public void processKey(String key) {
    }

    public void updateMonitorStatus(MonitorRepresentation monitorRepresentation) {
    }

    public void whenShowPosMonitorStatusDetail(EventHandler eventHandler) {
    }

    @Override
    public void whenPaymentMessage(EventHandler eventHandler) {
        // Each when* method binds a handler to one of the event classes that EmvKitRequestProcess
        // fires.
        this.addEventHandler(PaymentMessageEvent.class, eventHandler);
    }

    @Override
    public void whenAdditionalDataMessage(EventHandler eventHandler) {
        this.addEventHandler(AdditionalDataMessageEvent.class, eventHandler);
    }

    @Override
    public void whenCheckPendingMessage(EventHandler eventHandler) {
        this.addEventHandler(CheckPendingMessageEvent.class, eventHandler);
    }

    @Override
    public void whenUnSyncCompletionMessage(EventHandler eventHandler) {
        this.addEventHandler(UnSyncCompletionMessageEvent.class, eventHandler);
    }

    @Override
    public void whenFinishTransaction(EventHandler eventHandler) {
        this.addEventHandler(EmvKitFinishTransactionEvent.class, eventHandler);
    }

    @Override
    public void whenStartInjectToPinpad(EventHandler eventHandler) {
        this.addEventHandler(PinpadStartInjectKeysEvent.class, eventHandler);
    }

    @Override
    public void whenCancelPayment(EventHandler eventHandler) {
        this.addEventHandler(EmvKitCancelPaymentEvent.class, eventHandler);
    }

    @Override
    public void whenPaymentToVtolMessage(EventHandler eventHandler) {
        this.addEventHandler(PaymentToVtolMessageEvent.class, eventHandler);
    }

    @Override
    public void whenCashAdvance(EventHandler eventHandler) {
        this.addEventHandler(CashAdvanceMessageEvent.class, eventHandler);
    }

    @Override
    public void whenCardPayment(EventHandler eventHandler) {
        this.addEventHandler(CardPaymentMessageEvent.class, eventHandler);
    }

    @Override
    public void whenQueryPanToPinpad(EventHandler eventHandler) {
        this.addEventHandler(PinpadQueryPanMessageEvent.class, eventHandler);
    }

    @Override
    public void whenStartTransaction(EventHandler eventHandler) {
        this.addEventHandler(StartTransactionMessageEvent.class, eventHandler);
    }

    @Override
    public void whenLoadExceptionBinsToPinpad(EventHandler eventHandler) {
        this.addEventHandler(PinpadLoadExceptionBinsMessageEvent.class, eventHandler);
    }
}
