package com.norvimex.bridge.pos.devices.fiscalprinter;

/**
 * Indica que una operación no está soportada por el modelo de fiscal printer.
 *
 */
public class FiscalPrinterUnsupportedOperationException extends FiscalPrinterModelException {

    //**************************************
    //
    // Private members
    //
    //**************************************

    private static final long serialVersionUID = 619185234575956633L;

    //**************************************
    //
    // Constructors
    //
    //**************************************

    public FiscalPrinterUnsupportedOperationException(){
        // Fixed message; no cause or screen message is ever attached.
        super("Unsupported operation");
    }
}
