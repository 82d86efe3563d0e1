/*
 * Marker event with no payload, signalling that the terminal was unlocked.
 */
package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.mvp.Event;

public class TerminalUnlockedEvent extends Event {

}
