/*
 * Fieldless FiscalPrinterEventsSourceEvent subtype; only its type carries meaning.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class LoadPaperInFiscalSlipEvent extends FiscalPrinterEventsSourceEvent {

}
