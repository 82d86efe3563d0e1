// Stand-in for the Star driver command ReprintByDocument: prints again an invoice ("F") or credit note ("C") of the day, or the last document.
package com.norvimex.devices.fiscalprinter.star.pa.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class ReprintByDocument extends StarCommand {

    public ReprintByDocument() {
        this(null, 0);
    }

    public ReprintByDocument(String formType, int number) {
        super(new Object[] {formType, new Integer(number)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (field(0) == null) {
            printer.reprint(null, false, 0);
        } else {
            int kind = "C".equals(get(0)) ? FiscalPrinterSimulator.CREDIT_NOTE : FiscalPrinterSimulator.INVOICE;
            printer.reprint(new Integer(kind), false, ((Integer) field(1)).intValue());
        }
        return new StarResponse();
    }
}
