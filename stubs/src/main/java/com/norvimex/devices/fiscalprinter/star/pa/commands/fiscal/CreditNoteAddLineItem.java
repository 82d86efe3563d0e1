// Stand-in for the Star driver command CreditNoteAddLineItem: adds an item to the credit note, opening it with the first item.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class CreditNoteAddLineItem extends StarCommand {

    public CreditNoteAddLineItem(String taxCode, BigDecimal unitCost, BigDecimal quantity, String description) {
        super(new Object[] {taxCode, unitCost, quantity, description});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (!printer.isDocumentOpen()) {
            printer.openDocument(FiscalPrinterSimulator.CREDIT_NOTE, false, "NOTA DE CREDITO");
        }
        printer.addItem(get(3), (BigDecimal) field(2), (BigDecimal) field(1), taxRate(get(0)), false, false, null);
        return new StarResponse();
    }
}
