/*
 * Declares no fields or methods, so its class is the only information it adds to its parent.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrinterNonFiscalSlipCancelEvent extends FiscalPrinterEventsSourceEvent {

}
