/*
 * Event that reports whether the cash drawer is open.
 */
package com.norvimex.bridge.pos.devices.cashdrawer.events;

import com.norvimex.bridge.mvp.Event;

public class CashdrawerStatusUpdatedEvent extends Event {
   private boolean opened;

   public CashdrawerStatusUpdatedEvent(boolean opened) {
      this.opened = opened;
   }

   public boolean isOpened() {
      return this.opened;
   }

   public boolean equals(Object obj) {
      // Equality rests only on the opened flag, so any two events with the same state are equal.
      return obj != null && obj instanceof CashdrawerStatusUpdatedEvent && ((CashdrawerStatusUpdatedEvent)obj).opened == this.opened;
   }
}
