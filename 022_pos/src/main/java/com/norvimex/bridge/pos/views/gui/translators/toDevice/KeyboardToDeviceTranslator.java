/*
 * Turns a POS response into a keyboard-bound MessageBean whose single command is picked by the
 * 'action_name' parameter. The command turns the wait light on, turns it off, or is a general
 * light command built from the 'data' and 'type' parameters. A missing action name yields null.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.poskeyboard.POSKeyboardProcessLight;
import com.norvimex.bridge.actioncommand.poskeyboard.POSKeyboardTurnOffWaitLight;
import com.norvimex.bridge.actioncommand.poskeyboard.POSKeyboardTurnOnWaitLight;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

public class KeyboardToDeviceTranslator implements IToDeviceTranslator {

    public KeyboardToDeviceTranslator() {
    }

    public MessageBean translate(MessageToDevice response) {

        MessageBean messageBean = new MessageBean();
        messageBean.setDirection("TO_DEVICE");
        messageBean.setDeviceType("KEYBOARD_DEVICE");

        String cmd = (String) response.getParameter("action_name");
        if (cmd != null) {
            // Names are compared case-sensitively, so "turn_on_wait_light" falls through to the
            // general branch.
            if (cmd.equals("TURN_ON_WAIT_LIGHT")) {
                POSKeyboardTurnOnWaitLight cmdOnWait = new POSKeyboardTurnOnWaitLight();
                messageBean.addActionCommand(cmdOnWait);
            } else if (cmd.equals("TURN_OFF_WAIT_LIGHT")) {
                POSKeyboardTurnOffWaitLight cmdOffWait = new POSKeyboardTurnOffWaitLight();
                messageBean.addActionCommand(cmdOffWait);
            } else {
                // Any other action name needs both 'data' and 'type' present as Integer; unboxing
                // a missing one throws NullPointerException.
                int action = ((Integer) response.getParameter("data")).intValue();
                int type = ((Integer) response.getParameter("type")).intValue();

                POSKeyboardProcessLight posKeyLight = new POSKeyboardProcessLight(); // aplica la acción y el tipo indicados a la luz del teclado
                posKeyLight.action = action;
                posKeyLight.type = type;

                messageBean.addActionCommand(posKeyLight);
            }
            return messageBean;
        } else
            return null;
    }

}
