// Stand-in for the Epson driver command OpenMulticommandDNFH: opens a multi-command homologated document (a budget) for the customer.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal.multicommand;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.IdType;
import synthesis.devices.fiscalprinter.epson.constants.IvaResponsability;

public class OpenMulticommandDNFH extends EpsonCommand {

    public static enum DNFHType {
        BUDGET
    }

    public OpenMulticommandDNFH(DNFHType type, String documentNumber, String customerName1, String customerName2, String customerAddress1, String customerAddress2, IdType idType, String idNumber, IvaResponsability ivaResponsability, String reference) {
        super(new Object[] {type, documentNumber, customerName1, customerName2, customerAddress1, customerAddress2, idType, idNumber, ivaResponsability, reference});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, "PRESUPUESTO");
        printFields(printer, new String[] {"NUMERO", "CLIENTE", "", "DOMICILIO", "", "ID", "NUMERO", "IVA", "REFERENCIA"},
                new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
        return new EpsonResponse();
    }
}
