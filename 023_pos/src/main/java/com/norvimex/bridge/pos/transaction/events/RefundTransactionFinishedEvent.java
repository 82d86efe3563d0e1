/*
 * Carries no data; handlers tell it apart from other events by type alone.
 */
package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.mvp.Event;

public class RefundTransactionFinishedEvent extends Event {
}
