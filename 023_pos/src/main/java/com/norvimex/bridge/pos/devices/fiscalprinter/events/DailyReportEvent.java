package com.norvimex.bridge.pos.devices.fiscalprinter.events;

/**
 *
 * Evento de publicación del cierre diario.
 *
 */
public class DailyReportEvent extends FiscalReportEvent {

}
