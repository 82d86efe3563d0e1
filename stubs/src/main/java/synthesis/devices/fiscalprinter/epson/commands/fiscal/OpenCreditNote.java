// Stand-in for the Epson driver command OpenCreditNote: opens a credit note (type A for a registered VAT customer, else B), for a customer and original invoice or anonymous.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.IdType;
import synthesis.devices.fiscalprinter.epson.constants.IvaResponsability;

public class OpenCreditNote extends EpsonCommand {

    public OpenCreditNote() {
        this(null, null, null, null, null, null, null, null, null);
    }

    public OpenCreditNote(String name1, String name2, String address1, String address2, String address3, IdType idType, String idNumber, IvaResponsability ivaResponsability, String originalInvoiceNumber) {
        super(new Object[] {name1, name2, address1, address2, address3, idType, idNumber, ivaResponsability, originalInvoiceNumber});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(0));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(1));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(2));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(3));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(4));
        if (field(6) != null) {
            printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, (field(5) == null ? "" : field(5) + ": ") + get(6));
        }
        if (field(7) != null) {
            printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, ((IvaResponsability) field(7)).name().replace('_', ' '));
        }
        boolean typeA = field(7) == IvaResponsability.RESPONSABLE_INSCRIPTO;

        if (field(8) != null) {
            printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, "COMPROBANTE ORIGINAL: " + get(8));
        }
        printer.openDocument(FiscalPrinterSimulator.CREDIT_NOTE, typeA, typeA ? "NOTA DE CREDITO A" : "NOTA DE CREDITO B");
        return new EpsonResponse();
    }
}
