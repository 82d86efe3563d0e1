// Stand-in for the Epson driver command AddCreditNotePayment: registers a payment (or its void) in the credit note.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class AddCreditNotePayment extends EpsonCommand {

    public AddCreditNotePayment(String description, String additionalDescription, BigDecimal amount, boolean voidPayment, boolean ownCredit) {
        super(new Object[] {description, additionalDescription, amount, Boolean.valueOf(voidPayment), Boolean.valueOf(ownCredit)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        BigDecimal amount = (BigDecimal) field(2);
        printer.pay(get(0) + (field(1) == null ? "" : " " + get(1)), ((Boolean) field(3)).booleanValue() ? amount.negate() : amount);
        return new EpsonResponse();
    }
}
