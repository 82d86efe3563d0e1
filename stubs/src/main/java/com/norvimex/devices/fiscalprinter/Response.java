// Stand-in for the fiscal printer driver's response base: the printer's answer to a command, with its status.
package com.norvimex.devices.fiscalprinter;

public class Response {

    private Command command;
    private boolean success = true;

    public Command getCommand() {
        return command;
    }

    void setCommand(Command command) {
        this.command = command;
    }

    public boolean isSuccess() {
        return success;
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    /** Copies the printer state the response reports (document open, drawer...). */
    protected void capture(FiscalPrinterSimulator printer) {
    }

    public String toString() {
        return getClass().getName() + "[success=" + success + "]";
    }
}
