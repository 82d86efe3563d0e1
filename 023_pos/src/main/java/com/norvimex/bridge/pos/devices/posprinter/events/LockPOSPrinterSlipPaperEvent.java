package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;

/**
 * This event is used to request the POS Printer move a slip page into position and lock for printing
 */
public class LockPOSPrinterSlipPaperEvent extends Event {
    //------------------------------ INSTANCE VARIABLES ----------------------------------------

    //------------------------------ CONSTRUCTORS ----------------------------------------------

    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
