/*
 * Interface through which EventHandler objects are handed over, one per fiscal printer occurrence:
 * opening and closing fiscal receipts, line and tender printing, daily close and report,
 * non-fiscal printing, audit reports, parameter updates and cancellations. Besides its sixteen
 * when... methods it has two boolean setters, for device error and invoice no-return-point state.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter;

import com.norvimex.bridge.mvp.EventHandler;

/**
 *
 * Interface para publicar los eventos de impresora Fiscal.
 *
 */
public interface IFiscalPrinterEventsSource {
    public void whenOpenFiscalReceipt(EventHandler eventHandler);
    public void whenCloseFiscalReceipt(EventHandler eventHandler);
    public void whenPrintLineItem(EventHandler eventHandler);
    public void whenPrintFiscalReceipt(EventHandler eventHandler);
    public void whenOpenDailyClose(EventHandler eventHandler);
    public void whenDailyClose(EventHandler eventHandler);
    public void whenDailyReport(EventHandler eventHandler);
    public void whenOpenNonFiscalReceipt(EventHandler eventHandler);
    public void whenPrintTenderItem(EventHandler eventHandler);
    public void whenCloseNonFiscalReceipt(EventHandler eventHandler);
    public void whenPrintNonFiscalReceipt(EventHandler eventHandler);
    public void whenFiscalAuditReport(EventHandler eventHandler);
    public void whenUpdateFiscalParameters(EventHandler eventHandler);
    public void whenCancelFiscalReceiptInCourse(EventHandler eventHandler);
    public void whenCancelNonFiscalReceiptInCourse(EventHandler eventHandler);
    /**
     * One of the two setters here; unlike the when... methods it takes a state flag, not a
     * handler.
     */
    public void setDeviceError(boolean error);
    public void whenPrintNonFiscalLine(EventHandler eventHandler);
	public void setInvoiceNoReturnPointReached(boolean noReturnPointReached);
	
}
