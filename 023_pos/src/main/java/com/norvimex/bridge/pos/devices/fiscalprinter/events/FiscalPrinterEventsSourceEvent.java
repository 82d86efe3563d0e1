package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.mvp.Event;

/**
 *
 * Evento para la impresora fiscal.
 *
 */
public abstract class FiscalPrinterEventsSourceEvent extends Event {

}
