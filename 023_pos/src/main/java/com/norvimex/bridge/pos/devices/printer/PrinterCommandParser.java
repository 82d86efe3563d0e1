package com.norvimex.bridge.pos.devices.printer;

/**
 * Common interface for parsing PrinterCommands.
 */
public interface PrinterCommandParser {

    /**
     * Interprets the given command for a particular printer.
     */
    public void parse(PrinterCommand command);

}
