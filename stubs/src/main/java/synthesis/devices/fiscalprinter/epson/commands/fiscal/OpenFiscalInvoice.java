// Stand-in for the Epson driver command OpenFiscalInvoice: opens an invoice (type A for a registered VAT customer, else B) for the customer.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.IdType;
import synthesis.devices.fiscalprinter.epson.constants.IvaResponsability;

public class OpenFiscalInvoice extends EpsonCommand {

    public OpenFiscalInvoice(String name1, String name2, String address1, String address2, String address3, IdType idType, String idNumber, IvaResponsability ivaResponsability) {
        super(new Object[] {name1, name2, address1, address2, address3, idType, idNumber, ivaResponsability});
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

        printer.openDocument(FiscalPrinterSimulator.INVOICE, typeA, typeA ? "FACTURA A" : "FACTURA B");
        return new EpsonResponse();
    }
}
