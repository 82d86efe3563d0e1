// Stand-in for the Epson driver command DNFHVoucher: prints a credit or debit card voucher.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.DuplicateMode;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;
import synthesis.devices.fiscalprinter.epson.richContent.RichText;

public class DNFHVoucher extends EpsonCommand {

    public static enum VoucherType {
        CREDIT_CARD, DEBIT_CARD
    }

    public DNFHVoucher(VoucherType voucherType, DuplicateMode duplicateMode, boolean printAddressLine, boolean printIdLine, boolean printSignatureLine, boolean printSignatureNameLine, boolean printTelephoneLine, String cardBrand, String cardNumber, String customerName, Date expirationDate, String storeLine, String voucherNumber, String receiptNumber, String authorizationCode, String operation, String amount, String installments, String currency, String terminalNumber, String lotNumber, String tpv, String storeNumber, String operator, String reference, RichText textLine1, RichText textLine2, RichText textLine3, RichText textLine4, RichText textLine5, RichContent textLine6, int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3) {
        super(new Object[] {voucherType, duplicateMode, Boolean.valueOf(printAddressLine), Boolean.valueOf(printIdLine), Boolean.valueOf(printSignatureLine), Boolean.valueOf(printSignatureNameLine), Boolean.valueOf(printTelephoneLine), cardBrand, cardNumber, customerName, expirationDate, storeLine, voucherNumber, receiptNumber, authorizationCode, operation, amount, installments, currency, terminalNumber, lotNumber, tpv, storeNumber, operator, reference, textLine1, textLine2, textLine3, textLine4, textLine5, textLine6, new Integer(trailerLine1), trailer1, new Integer(trailerLine2), trailer2, new Integer(trailerLine3), trailer3});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, field(0) == VoucherType.DEBIT_CARD ? "CUPON TARJETA DE DEBITO" : "CUPON TARJETA DE CREDITO");
        printFields(printer, new String[] {"", "COMERCIO", "TERMINAL", "TPV", "OPERADOR", "TARJETA", "NUMERO", "VENCIMIENTO", "OPERACION", "CUPON", "LOTE", "COMPROBANTE", "AUTORIZACION", "REFERENCIA", "MONEDA", "IMPORTE", "CUOTAS", "", "", "", "", "", "", "TITULAR"}, new int[] {11, 22, 19, 21, 23, 7, 8, 10, 15, 12, 20, 13, 14, 24, 18, 16, 17, 25, 26, 27, 28, 29, 30, 9});
        if (((Boolean) field(2)).booleanValue()) {
            printer.print("DOMICILIO: ..........................");
        }
        if (((Boolean) field(3)).booleanValue()) {
            printer.print("DOCUMENTO: ..........................");
        }
        if (((Boolean) field(6)).booleanValue()) {
            printer.print("TELEFONO: ...........................");
        }
        printSignature(printer, 4, 5);
        closeWithTrailer(printer, 31);
        printDuplicate(printer, 1);
        return new EpsonResponse();
    }
}
