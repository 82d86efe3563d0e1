// Stand-in for the Epson driver command DNFHCreditOperation: prints an own credit operation voucher.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import java.math.BigDecimal;
import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.DuplicateMode;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;
import synthesis.devices.fiscalprinter.epson.richContent.RichText;

public class DNFHCreditOperation extends EpsonCommand {

    public DNFHCreditOperation(DuplicateMode duplicateMode, boolean printSignatureLine, boolean printSignatureNameLine, String voucherNumber, String receiptNumber, RichText textLine1, RichText textLine2, RichText textLine3, BigDecimal amount, String installments, BigDecimal installmentAmount, Date firstDueDate, String storeLine, String internalNumber, RichText textLine4, RichText textLine5, RichText textLine6, RichText textLine7, String customerName, String customerId, int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3) {
        super(new Object[] {duplicateMode, Boolean.valueOf(printSignatureLine), Boolean.valueOf(printSignatureNameLine), voucherNumber, receiptNumber, textLine1, textLine2, textLine3, amount, installments, installmentAmount, firstDueDate, storeLine, internalNumber, textLine4, textLine5, textLine6, textLine7, customerName, customerId, new Integer(trailerLine1), trailer1, new Integer(trailerLine2), trailer2, new Integer(trailerLine3), trailer3});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, "OPERACION DE CREDITO");
        printFields(printer, new String[] {"", "CUPON", "COMPROBANTE", "NRO. INTERNO", "", "", "", "IMPORTE", "CUOTAS", "IMPORTE CUOTA", "PRIMER VENCIMIENTO", "", "", "", "", "CLIENTE", "DOCUMENTO"}, new int[] {12, 3, 4, 13, 5, 6, 7, 8, 9, 10, 11, 14, 15, 16, 17, 18, 19});
        printSignature(printer, 1, 2);
        closeWithTrailer(printer, 20);
        printDuplicate(printer, 0);
        return new EpsonResponse();
    }
}
