/*
 * Payload-free event type for warranty cancellation, matched by class alone.
 */
package com.norvimex.bridge.pos.warranty.events;

import com.norvimex.bridge.mvp.Event;

public class WarrantyCanceledEvent extends Event {

}
