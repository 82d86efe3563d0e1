/*
 * Event with no payload; the subclass type alone is the signal.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class TotalizeEvent extends Event {

}
