/*
 * Empty Event subtype; listeners distinguish it purely by its class.
 */
package com.norvimex.bridge.pos.franking.events;

import com.norvimex.bridge.mvp.Event;

public class FrankingRequestCanceledEvent extends Event {

}
