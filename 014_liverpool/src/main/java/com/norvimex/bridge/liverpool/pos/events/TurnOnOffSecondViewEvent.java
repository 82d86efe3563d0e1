/*
 * Field-less event subclass; only its type is conveyed to handlers.
 */
package com.norvimex.bridge.liverpool.pos.events;

import com.norvimex.bridge.mvp.Event;

public class TurnOnOffSecondViewEvent extends Event {

}
