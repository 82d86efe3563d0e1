/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.norvimex.bridge.liverpool.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class TerminalCloseEvent extends Event{


   public TerminalCloseEvent() {
   }
}
