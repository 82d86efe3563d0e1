package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;

/**
 * This event is used to request the POS Printer release ownership of the printer
 * after printing is complete.
 *
 */
public class ReleasePOSPrinterEvent extends Event {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------

    //------------------------------ CONSTRUCTORS ----------------------------------------------

    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
