package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event that indicate that a confirmation message is needed to start the daily close transaction.
 *
 */
public class DailyCloseConfirmMessageEvent extends Event {
}
