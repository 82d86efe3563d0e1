package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;

/**
 * This event is used to request the POS Printer take ownership of the printer
 * before printing.
 */
public class ClaimPOSPrinterEvent extends Event {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------

    //------------------------------ CONSTRUCTORS ----------------------------------------------

    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
