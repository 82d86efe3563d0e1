/*
 * Contract for turning a POS MessageToDevice response into a MessageBean bound for a device.
 */
package com.norvimex.bridge.pos.views.gui.translators;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;

public interface IToDeviceTranslator {
    public MessageBean translate(MessageToDevice response);
}
