// Stand-in for the Star driver command CreditNoteAdditionalDescription: prints a description line in the credit note.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class CreditNoteAdditionalDescription extends StarCommand {

    public CreditNoteAdditionalDescription(String text) {
        super(new Object[] {text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(get(0));
        return new StarResponse();
    }
}
