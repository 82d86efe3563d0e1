// Stand-in for the Hasar driver command SetFantasyName: sets a fantasy name line (0: clears both).
package com.norvimex.devices.fiscalprinter.hasar.commands.parametrization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SetFantasyName extends HasarCommand {

    public SetFantasyName(int line, String text) {
        super(new Object[] {new Integer(line), text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int line = ((Integer) field(0)).intValue();
        if (line == 0) {
            printer.clearFantasyName();
        } else {
            printer.setFantasyNameLine(line, clean(get(1)));
        }
        return new HasarResponse();
    }

    static String clean(String text) {
        return text == null || text.equals(DELETE) ? null : text;
    }

    /** The text that deletes a line. */
    public static final String DELETE = String.valueOf((char) 0x7F);
}
