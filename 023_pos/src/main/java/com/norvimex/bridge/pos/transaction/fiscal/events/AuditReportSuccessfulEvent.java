package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 *
 * Event that indicate that a successful audit report was obtained
 *
 */
public class AuditReportSuccessfulEvent extends Event{

}
