/*
 * Shows the prompt for a sale with no recent input on the GUI device and turns the operator's
 * answer into events. Enter hides the prompt and fires ConfirmedNeedsMoreTimeEvent; Back hides it,
 * releases the scanner and fires a request for assistance. The when methods register one handler
 * per event class through addEventHandler.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.needsmoretime.INeedsMoreTimeView;
import com.norvimex.bridge.pos.needsmoretime.events.ConfirmedNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;

/**
 * The prompt shown when a sale has had no input for a while: Enter answers that more time is
 * needed; Back asks for a supervisor's assistance.
 */
public class NeedsMoreTimeView extends AbstractView implements INeedsMoreTimeView {

    public NeedsMoreTimeView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

    @Override
    public void show() {
        MessageToDevice message = new MessageToDevice("NEEDS_MORE_TIME_EVENT");
        // The text comes from the message bundle, so the prompt carries no content specific to the
        // sale.
        message.putParameter("mensaje", Messages.get("label.needsMoreTime.message"));
        sendMessageToDeviceFocus(message);
    }

    @Override
    public void hide() {
        // Nothing is sent when the prompt is not showing, so a repeated hide sends no second
        // lose-focus message.
        if (isShowing()) {
            sendMessageToDevice(new MessageToDevice("NEEDS_MORE_TIME_LOSEFOCUS_EVENT"), true, true);
        }
    }

    @Override
    public void onIntro(MessageBean messageBean) {
        // The prompt is hidden before the confirmation event is fired.
        hide();
        fire(new ConfirmedNeedsMoreTimeEvent());
    }

    @Override
    public void onBack(MessageBean messageBean) {
        // Order: hide first, then ReleaseScannerEvent, then AssistanceRequiredEvent with a null
        // label, so no explanation text goes with the request.
        hide();
        fire(new ReleaseScannerEvent());
        fire(new AssistanceRequiredEvent(null));
    }

    @Override
    public void whenConfirmedNeedsMoreTime(EventHandler eventHandler) {
        addEventHandler(ConfirmedNeedsMoreTimeEvent.class, eventHandler);
    }

    @Override
    public void whenAssistanceRequired(EventHandler eventHandler) {
        addEventHandler(AssistanceRequiredEvent.class, eventHandler);
    }

    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
        addEventHandler(ReleaseScannerEvent.class, eventHandler);
    }

    @Override
    public void whenShowNeedsMoreTime(EventHandler eventHandler) {
        addEventHandler(ShowNeedsMoreTimeEvent.class, eventHandler);
    }

    @Override
    public void whenAssistanceCanceled(EventHandler eventHandler) {
        addEventHandler(AssistanceCanceledEvent.class, eventHandler);
    }
}
