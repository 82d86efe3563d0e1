// Stand-in for the Hasar driver command SetHeaderTrailer: sets a header (1-10) or trailer (11-20) line; 0 clears all, -1 the header, -2 the trailer.
package com.norvimex.devices.fiscalprinter.hasar.commands.parametrization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SetHeaderTrailer extends HasarCommand {

    public SetHeaderTrailer(int line, String text) {
        super(new Object[] {new Integer(line), text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int line = ((Integer) field(0)).intValue();
        String text = SetFantasyName.clean(get(1));
        if (line == 0) {
            printer.clearHeader();
            printer.clearTrailer();
        } else if (line == -1) {
            printer.clearHeader();
        } else if (line == -2) {
            printer.clearTrailer();
        } else if (line <= 10) {
            printer.setHeaderLine(line, text);
        } else {
            printer.setTrailerLine(line, text);
        }
        return new HasarResponse();
    }
}
