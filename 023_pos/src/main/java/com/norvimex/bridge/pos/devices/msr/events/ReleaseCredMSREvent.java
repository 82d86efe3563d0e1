/*
 * An Event subclass with no fields or methods, whose class alone carries the meaning.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.mvp.Event;

public class ReleaseCredMSREvent extends Event {

}
