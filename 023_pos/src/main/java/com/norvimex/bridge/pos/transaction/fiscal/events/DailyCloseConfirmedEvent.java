package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event that indicates that the daily close was confirmed
 *
 */
public class DailyCloseConfirmedEvent extends Event{

}
