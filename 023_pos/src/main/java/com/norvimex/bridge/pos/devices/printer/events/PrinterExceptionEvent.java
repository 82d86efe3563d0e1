package com.norvimex.bridge.pos.devices.printer.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

/**
 * This event is used to indicate the following:
 * <UL>
 * <LI/> The Printer device model has encountered an internal error
 * <LI/> A response has been received from the device asynchronously
 * </UL>
 */
public class PrinterExceptionEvent extends DeviceErrorEvent {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------
    //------------------------------ CONSTRUCTORS ----------------------------------------------

    public PrinterExceptionEvent(String message) {
        // Extends DeviceErrorEvent, so this event reaches handlers written for device errors as
        // well as handlers for printer exceptions.
        super(message);
    }
    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
