/*
 * Marks the message as sent to the GUI device and attaches the incoming data, untouched, as its
 * native message; unlike the other QVS builders here, it adds no action command.
 */
package com.norvimex.bridge.conn.adapter.interpreter.builder;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.builder.AbstractBuilder;

public class QVSBusinessEventsMessageBuilder extends AbstractBuilder {

   /* (non-Javadoc)
    * @see com.norvimex.bridge.conn.core.builder.AbstractBuilder#construct(com.norvimex.bridge.conn.core.MessageBean, java.lang.Object)
    */
   protected void construct(MessageBean msg, Object data) {
      msg.setDirection("TO_DEVICE");
      msg.setDeviceType("GUI_DEVICE");
      msg.setNativeMessage(data);
   }

}
