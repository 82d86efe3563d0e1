/*
 * Empty Event subclass; it holds no data and is recognized only by its type.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.mvp.Event;

public class ReleaseMSREvent extends Event {
}
