// Stand-in for the Star driver command FinishTenderLoanWithdrawal: closes the cash loan or withdrawal document.
package com.norvimex.devices.fiscalprinter.star.pa.commands.tender;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class FinishTenderLoanWithdrawal extends StarCommand {

    public FinishTenderLoanWithdrawal() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.closeDocument();
        return new StarResponse();
    }
}
