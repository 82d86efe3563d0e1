/*
 * Event with no data; only its class sets it apart from other events.
 */
package com.norvimex.bridge.pos.messages.authorization.events;

import com.norvimex.bridge.mvp.Event;

public class AuthorizationCanceledEvent extends Event {

}
