package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>
 * Informe the pay method.
 * </p>
 */
public class PayEvent extends Event {
}
