/*
 * Device error specific to the cash drawer, carrying only the given message.
 */
package com.norvimex.bridge.pos.devices.cashdrawer.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class CashdrawerExceptionEvent extends DeviceErrorEvent {
   public CashdrawerExceptionEvent(String message) {
      super(message);
   }
}
