/*
 * Marker event with no data, signalling a completed special logoff.
 */
package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.mvp.Event;

public class SpecialLogoffSuccessfulEvent extends Event {

}
