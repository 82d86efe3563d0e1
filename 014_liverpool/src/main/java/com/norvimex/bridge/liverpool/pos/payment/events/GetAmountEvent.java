package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

/**
 * When the get total payments money event is requested.
 */
public class GetAmountEvent extends Event {
}
