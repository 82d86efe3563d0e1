/*
 * Marker event extending Event directly, with no fields and no request message.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.bridge.mvp.Event;

public class InactivityVtolEvent extends Event {

}
