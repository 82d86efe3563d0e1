/*
 * Event with no fields; only its type tells listeners apart from other events.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class GetCashdrawerStatusEvent extends Event {
}
