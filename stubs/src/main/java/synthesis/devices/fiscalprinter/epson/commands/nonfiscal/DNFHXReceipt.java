// Stand-in for the Epson driver command DNFHXReceipt: prints an X receipt (payment on account) for the customer.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.DuplicateMode;
import synthesis.devices.fiscalprinter.epson.constants.IdType;
import synthesis.devices.fiscalprinter.epson.constants.IvaResponsability;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;
import synthesis.devices.fiscalprinter.epson.richContent.RichText;

public class DNFHXReceipt extends EpsonCommand {

    public DNFHXReceipt(DuplicateMode duplicateMode, String storeLine, String customerName1, String customerName2, String customerAddress1, String customerAddress2, IdType idType, String idNumber, IvaResponsability ivaResponsability, String originDocument, BigDecimal amount, String conceptLine1, String conceptLine2, String conceptLine3, RichText textLine1, RichText textLine2, RichText textLine3, RichText textLine4, int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3) {
        super(new Object[] {duplicateMode, storeLine, customerName1, customerName2, customerAddress1, customerAddress2, idType, idNumber, ivaResponsability, originDocument, amount, conceptLine1, conceptLine2, conceptLine3, textLine1, textLine2, textLine3, textLine4, new Integer(trailerLine1), trailer1, new Integer(trailerLine2), trailer2, new Integer(trailerLine3), trailer3});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, "RECIBO X");
        printFields(printer, new String[] {"", "RECIBIMOS DE", "", "DOMICILIO", "", "ID", "NUMERO", "IVA", "DOCUMENTO ORIGEN", "CONCEPTO", "", "", "", "", "", "", "IMPORTE"}, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 10});
        closeWithTrailer(printer, 18);
        printDuplicate(printer, 0);
        return new EpsonResponse();
    }
}
