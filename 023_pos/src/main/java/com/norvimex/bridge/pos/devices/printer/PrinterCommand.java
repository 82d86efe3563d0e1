package com.norvimex.bridge.pos.devices.printer;

import javax.print.attribute.standard.MediaSizeName;

/**
 * Common interface for all Printer Commands.  This interface is used by the application to request specific
 * printing activity from a Printer.  The interface encapsulates just the logical description of what
 * to print.
 */
public interface PrinterCommand {

    /**
     * The number of copies of the output to print.
     */
    public int getCopies();

    /**
     * Expected to be one of the PAGE_ORIENTATION values defined in IPrinterModel.
     */
    public String getOrientation();

    public String getStringRepresentation();

    /** If the Printer needs to know the queue to print to */
    public String getQueue();

    /**
     * The paper size to print on, as defined by the javax.print standard media names.
     */
    public MediaSizeName getMediaSizeName();

}
