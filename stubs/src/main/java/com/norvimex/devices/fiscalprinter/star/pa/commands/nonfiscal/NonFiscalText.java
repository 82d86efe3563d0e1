// Stand-in for the Star driver command NonFiscalText: prints a line of a non-fiscal document (opening it if needed) or closes it.
package com.norvimex.devices.fiscalprinter.star.pa.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class NonFiscalText extends StarCommand {

    public static final String NORMAL_LINE = "80";
    public static final String BOLD_LINE = "81";
    public static final String DOUBLE_BOLD_LINE = "82";
    public static final String CLOSE_DOCUMENT = "810";

    public NonFiscalText() {
        this(NORMAL_LINE, "");
    }

    public NonFiscalText(String text) {
        this(NORMAL_LINE, text);
    }

    public NonFiscalText(String lineType, String text) {
        super(new Object[] {lineType, text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (!printer.isDocumentOpen()) {
            printer.openDocument(FiscalPrinterSimulator.NON_FISCAL, false, "DOCUMENTO NO FISCAL");
        }
        String text = get(1);
        if (DOUBLE_BOLD_LINE.equals(get(0))) {
            printer.printCentered(text);
        } else if (!CLOSE_DOCUMENT.equals(get(0)) || text.length() > 0) {
            printer.print(text);
        }
        if (CLOSE_DOCUMENT.equals(get(0))) {
            printer.closeDocument();
        }
        return new StarResponse();
    }
}
