/*
 * Event type with no fields; only its class identifies it.
 */
package com.norvimex.bridge.pos.devices.micr.events;

import com.norvimex.bridge.mvp.Event;

public class ReleaseMICREvent extends Event {
}
