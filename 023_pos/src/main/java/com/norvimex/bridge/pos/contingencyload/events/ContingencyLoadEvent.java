package com.norvimex.bridge.pos.contingencyload.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Starts the load of a transaction made while in contingency.
 */
public class ContingencyLoadEvent extends Event {
}
