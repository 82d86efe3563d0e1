package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.assistance.IAssistanceView;
import com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

/**
 * The call for a supervisor: it asks for the supervisor's card on the card reader; Back withdraws
 * the call.
 */
public class AssistanceView extends AbstractView implements IAssistanceView {

    /** The text asked for; the supervisor card prompt when none is given. */
    private String label;

    public AssistanceView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

    @Override
    public void show() {
        MessageToDevice message = new MessageToDevice("ASSISTANCE_EVENT");
        message.putParameter("mensaje", label != null ? label : Messages.get("label.authorization.msr.message"));
        sendMessageToDeviceFocus(message);
        // the claim leaves the wait light off: the card read is queued until the light goes off
        fireNoProcess(new ClaimMSREvent());
    }

    @Override
    public void hide() {
        // Only a showing view sends the lose-focus message, so a second hide sends nothing.
        if (isShowing()) {
            sendMessageToDevice(new MessageToDevice("ASSISTANCE_LOSEFOCUS_EVENT"), true, true);
        }
    }

    @Override
    public void displayLabel(String label) {
        this.label = label;
    }

    @Override
    public void onBack(MessageBean messageBean) {
        // The view is hidden before the cancel event is fired.
        hide();
        fireNoProcess(new AssistanceCanceledEvent());
    }

    @Override
    public void whenAssistantAuthorized(EventHandler eventHandler) {
        addEventHandler(AssistanceAuthorizedEvent.class, eventHandler);
    }

    @Override
    public void whenAssistanceCanceled(EventHandler eventHandler) {
        addEventHandler(AssistanceCanceledEvent.class, eventHandler);
    }

    @Override
    public void whenClaimMSR(EventHandler eventHandler) {
        addEventHandler(ClaimMSREvent.class, eventHandler);
    }
}
