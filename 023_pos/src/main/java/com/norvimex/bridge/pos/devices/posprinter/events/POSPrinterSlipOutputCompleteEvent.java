package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;

/** This event is used to indicate the POS Printer completed printing a slip */
public class POSPrinterSlipOutputCompleteEvent extends Event {
    //------------------------------ INSTANCE VARIABLES ----------------------------------------

    //------------------------------ CONSTRUCTORS ----------------------------------------------

    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
