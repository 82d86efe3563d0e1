package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

/**
 * This event is used to indicate an extended POSPrinter error/status has occurred.
 */
public class POSPrinterErrorOccurredEvent extends DeviceErrorEvent {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------
    private int station;

    //------------------------------ CONSTRUCTORS ----------------------------------------------
    public POSPrinterErrorOccurredEvent(String message) {
        // Delegates with station -1, which marks an error not tied to any particular printer
        // station.
        this(message, -1);
    }

    /**
     * The station value is stored as given and is not checked against any known station numbers.
     */
    public POSPrinterErrorOccurredEvent(String message, int station) {
        super(message);
        // Set after the superclass has recorded the message; getStation returns it unchanged.
        this.station = station;
    }
    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    public int getStation() {
        return station;
    }

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
