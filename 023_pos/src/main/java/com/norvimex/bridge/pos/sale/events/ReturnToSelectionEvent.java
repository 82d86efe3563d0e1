package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Return to selection event.
 */
public class ReturnToSelectionEvent extends Event {
}
