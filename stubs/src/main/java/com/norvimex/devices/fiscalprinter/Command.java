// Stand-in for the fiscal printer driver's command base: holds the command's fields and answers it on the simulated printer.
package com.norvimex.devices.fiscalprinter;

import java.util.ArrayList;
import java.util.List;

import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;

public abstract class Command {

    private final List fields = new ArrayList();
    private boolean acknowledged;

    protected Command(Object[] fields) {
        for (int i = 0; i < fields.length; i++) {
            this.fields.add(fields[i]);
        }
    }

    protected Command() {
    }

    /** The field at the given index as text, or null. */
    public String get(int index) {
        Object field = fields.get(index);
        return field == null ? null : field.toString();
    }

    protected Object field(int index) {
        return fields.get(index);
    }

    /** True once the printer has taken the command. */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    /** The answer to a command the printer refused; by default the failure goes to the caller. */
    protected Response rejected(PrinterException e) {
        throw e;
    }

    /** Runs the command on the printer and builds its answer. */
    protected abstract Response execute(FiscalPrinterSimulator printer);

    public String toString() {
        StringBuffer buf = new StringBuffer(getClass().getName()).append(fields);
        return buf.toString();
    }
}
