/*
 * Payload-free Event subclass, recognised by its type alone.
 */
package com.norvimex.bridge.pos.franking.events;

import com.norvimex.bridge.mvp.Event;

public class FrankingRequestFinishedEvent extends Event {

}
