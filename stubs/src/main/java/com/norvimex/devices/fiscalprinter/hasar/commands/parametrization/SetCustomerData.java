// Stand-in for the Hasar driver command SetCustomerData: gives the customer data printed on the next document.
package com.norvimex.devices.fiscalprinter.hasar.commands.parametrization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.IDType;
import com.norvimex.devices.fiscalprinter.hasar.constants.IvaResponsability;

public class SetCustomerData extends HasarCommand {

    public SetCustomerData(String name, String id, IvaResponsability ivaResponsability, IDType idType, String address) {
        super(new Object[] {name, id, ivaResponsability, idType, address});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(0));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, (field(3) == null ? "" : field(3) + ": ") + get(1));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, field(2) == null ? null : ((IvaResponsability) field(2)).name().replace('_', ' '));
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(4));
        return new HasarResponse();
    }
}
