package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

/**
 * This event is used to indicate the following:
 * <UL>
 * <LI/> The POSPrinter device model has encountered an internal error
 * <LI/> A response has been received from the device asynchronously
 * </UL>
 */
public class POSPrinterExceptionEvent extends DeviceErrorEvent {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------
    //------------------------------ CONSTRUCTORS ----------------------------------------------

    public POSPrinterExceptionEvent(String message) {
        // The message is passed straight to the device error base, so handlers written for
        // DeviceErrorEvent also receive this event.
        super(message);
    }
    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
