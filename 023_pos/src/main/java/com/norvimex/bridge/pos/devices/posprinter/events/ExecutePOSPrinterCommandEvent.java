package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;

/**
 * This event is used to execute a command on a POSPrinter.
 *
 */
public class ExecutePOSPrinterCommandEvent extends Event {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------
    private POSPrinterCommand command;
    //------------------------------ CONSTRUCTORS ----------------------------------------------
    public ExecutePOSPrinterCommandEvent(POSPrinterCommand command) {
        // The command is stored as given, with no null check, so a null command reaches whichever
        // handler consumes this event.
        this.command = command;
    }
    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------
    public POSPrinterCommand getCommand() {
        // Returns the same command instance passed to the constructor, so changes made to it after
        // posting are visible to the handler.
        return command;
    }
    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
