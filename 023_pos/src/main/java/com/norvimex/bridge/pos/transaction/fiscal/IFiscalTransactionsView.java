package com.norvimex.bridge.pos.transaction.fiscal;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

/**
 * This is the view contract for the fiscal screens. It opens the audit report filters and the
 * daily close confirmation, and reports what the user decides back through registered handlers.
 */
public interface IFiscalTransactionsView extends IView {

    /**
     * Displays task 'audit report filters' screen.
     */
    void showFiscalAuditReportFilters();

    /**
     * Registers {@code EventHandler} that will be invoked when the print fiscal report is accepted.
     * {@link com.norvimex.bridge.pos.transaction.fiscal.events.PrintFiscalReportEvent} instance will be passed
     * to the event handler.
     */
    void whenPrintFiscalReport(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked when the print fiscal report is cancelled
     * {@link com.norvimex.bridge.pos.transaction.fiscal.events.CancelPrintFiscalReportEvent} instance will be
     * passed to the event handler.
     */
    void whenCancelPrintFiscalReport(EventHandler handler);

    /**
     * Shows the daily close confirmation message
     */
    void showConfirmDailyClose();

    /**
     * Registers {@code EventHandler} that will be invoked when the daily close has been confirmed
     */
    void whenAcceptedMessage(EventHandler handler);
}
