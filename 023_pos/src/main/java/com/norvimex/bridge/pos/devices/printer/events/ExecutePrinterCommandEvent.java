/*
 * Carries one PrinterCommand from the application to a printer. PrinterPresenter receives this
 * event and passes getCommand() to the model's print method.
 */
package com.norvimex.bridge.pos.devices.printer.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.devices.printer.PrinterCommand;

/**
 * This event is used to initiate all Printers.
 *
 */
public class ExecutePrinterCommandEvent extends Event {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------
    private PrinterCommand command;
    //------------------------------ CONSTRUCTORS ----------------------------------------------
    public ExecutePrinterCommandEvent(PrinterCommand command) {
        // Stored as given, null included. The class has no setter, so the command stays the same
        // for the life of the event.
        this.command = command;
    }
    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------
    public PrinterCommand getCommand() {
        return command;
    }
    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
