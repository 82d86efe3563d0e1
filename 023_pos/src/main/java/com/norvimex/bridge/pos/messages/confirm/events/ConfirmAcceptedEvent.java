/*
 * Event with no data; only its class sets it apart.
 */
package com.norvimex.bridge.pos.messages.confirm.events;

import com.norvimex.bridge.mvp.Event;

public class ConfirmAcceptedEvent extends Event {

}
