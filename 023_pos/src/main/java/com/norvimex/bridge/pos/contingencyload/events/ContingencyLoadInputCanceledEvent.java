package com.norvimex.bridge.pos.contingencyload.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The contingency load input was canceled.
 */
public class ContingencyLoadInputCanceledEvent extends Event {
}
