// Stand-in for the Hasar driver response: the printer and fiscal status words of an answer.
package com.norvimex.devices.fiscalprinter.hasar.commands;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.Utils;

public class HasarResponse extends Response {

    // fiscal status word
    public static final int FISCAL_MEMORY_ERROR = 0x0001;
    public static final int WORKING_MEMORY_ERROR = 0x0002;
    public static final int UNKNOWN_COMMAND = 0x0008;
    public static final int INVALID_FIELD = 0x0010;
    public static final int INVALID_COMMAND_FOR_STATE = 0x0020;
    public static final int TOTAL_OVERFLOW = 0x0040;
    public static final int FISCAL_MEMORY_FULL = 0x0080;
    public static final int FISCAL_MEMORY_ALMOST_FULL = 0x0100;
    public static final int TERMINAL_CERTIFIED = 0x0200;
    public static final int TERMINAL_FISCALIZED = 0x0400;
    public static final int FISCAL_DOCUMENT_OPEN = 0x1000;
    public static final int DOCUMENT_OPEN = 0x2000;
    public static final int FISCAL_ERROR = 0x8000;

    // printer status word
    public static final int LOW_BATTERY = 0x0002;
    public static final int PRINTER_ERROR = 0x0004;
    public static final int OFFLINE = 0x0008;
    public static final int JOURNAL_PAPER_OUT = 0x0010;
    public static final int TICKET_PAPER_OUT = 0x0020;
    public static final int BUFFER_FULL = 0x0040;
    public static final int COVER_OPEN = 0x0100;
    public static final int CASHDRAWER_OPEN = 0x4000;
    public static final int PRINTER_FAILURE = 0x8000;

    private static final int FISCAL_ERRORS = FISCAL_MEMORY_ERROR | WORKING_MEMORY_ERROR | UNKNOWN_COMMAND
            | INVALID_FIELD | INVALID_COMMAND_FOR_STATE | TOTAL_OVERFLOW | FISCAL_MEMORY_FULL;

    private int printerStatus;
    private int fiscalStatus;

    protected void capture(FiscalPrinterSimulator printer) {
        int errors = fiscalStatus & FISCAL_ERRORS;
        fiscalStatus = errors | TERMINAL_CERTIFIED | TERMINAL_FISCALIZED
                | (printer.isFiscalDocumentOpen() ? FISCAL_DOCUMENT_OPEN : 0)
                | (printer.isDocumentOpen() ? DOCUMENT_OPEN : 0)
                | (errors != 0 ? FISCAL_ERROR : 0);
        printerStatus = printer.pollDrawerOpen() ? CASHDRAWER_OPEN : 0;
    }

    /** Marks the answer of a command refused in the current state. */
    public void setInvalidCommandForState() {
        fiscalStatus |= INVALID_COMMAND_FOR_STATE | FISCAL_ERROR;
    }

    public int getFiscalStatus() {
        return fiscalStatus;
    }

    public int getPrinterStatus() {
        return printerStatus;
    }

    public boolean isSuccess() {
        return super.isSuccess() && (fiscalStatus & FISCAL_ERRORS) == 0
                && (printerStatus & (PRINTER_ERROR | OFFLINE | PRINTER_FAILURE)) == 0;
    }

    public boolean isFiscalMemoryError() {
        return (fiscalStatus & FISCAL_MEMORY_ERROR) != 0;
    }

    public boolean isWorkingMemoryError() {
        return (fiscalStatus & WORKING_MEMORY_ERROR) != 0;
    }

    public boolean isUnknownCommandError() {
        return (fiscalStatus & UNKNOWN_COMMAND) != 0;
    }

    public boolean isInvalidFieldError() {
        return (fiscalStatus & INVALID_FIELD) != 0;
    }

    public boolean isInvalidCommandForPrinterStateError() {
        return (fiscalStatus & INVALID_COMMAND_FOR_STATE) != 0;
    }

    public boolean isTotalOverflowError() {
        return (fiscalStatus & TOTAL_OVERFLOW) != 0;
    }

    public boolean isFiscalMemoryFullError() {
        return (fiscalStatus & FISCAL_MEMORY_FULL) != 0;
    }

    public boolean isFiscalMemoryAlmostFullWarning() {
        return (fiscalStatus & FISCAL_MEMORY_ALMOST_FULL) != 0;
    }

    public boolean isFiscalDocumentOpen() {
        return (fiscalStatus & FISCAL_DOCUMENT_OPEN) != 0;
    }

    public boolean isDocumentOpen() {
        return (fiscalStatus & DOCUMENT_OPEN) != 0;
    }

    public boolean isLowBattery() {
        return (printerStatus & LOW_BATTERY) != 0;
    }

    public boolean isJournalStationWithPaper() {
        return (printerStatus & JOURNAL_PAPER_OUT) == 0;
    }

    public boolean isTicketStationWithPaper() {
        return (printerStatus & TICKET_PAPER_OUT) == 0;
    }

    public boolean isFullBuffer() {
        return (printerStatus & BUFFER_FULL) != 0;
    }

    public boolean isCoverClosed() {
        return (printerStatus & COVER_OPEN) == 0;
    }

    public boolean isCashdrawerOpen() {
        return (printerStatus & CASHDRAWER_OPEN) != 0;
    }

    public String toString() {
        return getClass().getName() + "[printerStatus=" + Utils.toDualString(printerStatus)
                + ", fiscalStatus=" + Utils.toDualString(fiscalStatus) + "]";
    }
}
