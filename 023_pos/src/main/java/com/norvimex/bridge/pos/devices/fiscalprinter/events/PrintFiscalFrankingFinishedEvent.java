/*
 * Empty fiscal printer event subtype with no data beyond its class.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrintFiscalFrankingFinishedEvent extends FiscalPrinterEventsSourceEvent {

}
