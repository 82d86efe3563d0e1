package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 *
 * Event that indicate that a successful daily report was obtained
 *
 */
public class DailyReportSuccessfulEvent extends Event{

}
