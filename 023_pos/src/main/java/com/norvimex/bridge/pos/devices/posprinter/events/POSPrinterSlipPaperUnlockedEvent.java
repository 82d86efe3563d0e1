package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;

/** This event is used to indicate the POS Printer's slip paper is/has been unlocked */
public class POSPrinterSlipPaperUnlockedEvent extends Event {
    //------------------------------ INSTANCE VARIABLES ----------------------------------------

    //------------------------------ CONSTRUCTORS ----------------------------------------------

    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
