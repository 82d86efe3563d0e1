/*
 * Fieldless FiscalPrinterEventsSourceEvent subtype whose class alone carries meaning.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrintFiscalFrankingEvent extends FiscalPrinterEventsSourceEvent {

}
