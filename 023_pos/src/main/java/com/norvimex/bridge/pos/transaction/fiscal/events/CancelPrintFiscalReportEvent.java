package com.norvimex.bridge.pos.transaction.fiscal.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Indicates that cancel Print Fiscal Report was pressed
 *
 */
public class CancelPrintFiscalReportEvent extends Event {
    
}
