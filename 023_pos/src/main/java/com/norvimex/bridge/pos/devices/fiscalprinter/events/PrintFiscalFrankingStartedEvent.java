/*
 * Another empty FiscalPrinterEventsSourceEvent subtype, told apart from its siblings only by
 * class.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrintFiscalFrankingStartedEvent extends FiscalPrinterEventsSourceEvent {

}
