// Stand-in for the Epson driver command DNFHEnvioDomicilio: prints a home delivery voucher.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;
import synthesis.devices.fiscalprinter.epson.richContent.RichText;

public class DNFHEnvioDomicilio extends EpsonCommand {

    public DNFHEnvioDomicilio(String addressLine1, String addressLine2, String addressLine3, String dataLine1, String dataLine2, String dataLine3, RichText dataLine4, int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3) {
        super(new Object[] {addressLine1, addressLine2, addressLine3, dataLine1, dataLine2, dataLine3, dataLine4, new Integer(trailerLine1), trailer1, new Integer(trailerLine2), trailer2, new Integer(trailerLine3), trailer3});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, "ENVIO A DOMICILIO");
        printFields(printer, new String[] {"DIRECCION", "", "", "DATOS", "", "", ""}, new int[] {0, 1, 2, 3, 4, 5, 6});
        closeWithTrailer(printer, 7);
        return new EpsonResponse();
    }
}
