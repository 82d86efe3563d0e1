/*
 * Marks the message as sent to the GUI device and passes the incoming data through unchanged as
 * its native message, with no action commands added.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

public class IBM4690BusinessEventsMessageBuilder extends AbstractBuilder {

    protected void construct(MessageBean msg, Object data) {
        msg.setDirection("TO_DEVICE");
        msg.setDeviceType("GUI_DEVICE");
        msg.setNativeMessage(data);
    }

}
