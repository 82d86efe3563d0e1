/*
 * Event holding a single int Z number, set through setCurrentZNumber after construction; it reads
 * 0 until then. The type matches IFiscalPrinterModel's getCurrentZNumber.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

/**
 *
 * Evento para abrir el cierre de jornada fiscal.
 *
 */
public class OpenDailyCloseEvent extends FiscalPrinterEventsSourceEvent {

    //**************************************************************
    //
    // Private members
    //
    //**************************************************************
    private int currentZNumber;

    //**************************************************************
    //
    // Public interface - getters / setters
    //
    //**************************************************************
    public int getCurrentZNumber() {
        return currentZNumber;
    }

    /**
     * No range check; any int, negative included, is stored.
     */
    public void setCurrentZNumber(int currentZNumber) {
        this.currentZNumber = currentZNumber;
    }
}
