/*
 * Marker event with no data; only its type distinguishes it from other events.
 */
package com.norvimex.bridge.pos.needsmoretime.events;

import com.norvimex.bridge.mvp.Event;

public class ConfirmedNeedsMoreTimeEvent extends Event
{

}
