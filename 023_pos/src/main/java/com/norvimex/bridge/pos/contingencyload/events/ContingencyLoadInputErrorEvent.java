package com.norvimex.bridge.pos.contingencyload.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The contingency load input failed.
 */
public class ContingencyLoadInputErrorEvent extends Event {
}
