// Stand-in for the Epson driver command GetCurrentJournalDetails: reads the numbers and totals of the fiscal day in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class GetCurrentJournalDetails extends EpsonCommand {

    public GetCurrentJournalDetails() {
        this(false);
    }

    public GetCurrentJournalDetails(boolean detailed) {
        super(new Object[] {Boolean.valueOf(detailed)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        FiscalPrinterSimulator.Totals t = printer.getDayTotals();
        return new GetCurrentJournalDetailsResponse(printer.getLastZ(), printer.getLastATypeInvoice(),
                printer.getLastBCTypeInvoice(), printer.getLastATypeCreditNote(), printer.getLastBCTypeCreditNote(),
                t.fiscalDocs, t.nonFiscalDocs, t.dnfhDocs, t.cancelledATypeDocs, t.cancelledBCTypeDocs,
                t.sales, t.vat, t.internalTaxes, BigDecimal.ZERO, t.perceptions,
                t.creditNoteDocs, t.aTypeCreditNoteDocs, t.bcTypeCreditNoteDocs, t.creditNotes, t.creditNotesVat,
                t.creditNotesInternalTaxes, BigDecimal.ZERO, t.creditNotesPerceptions);
    }
}
