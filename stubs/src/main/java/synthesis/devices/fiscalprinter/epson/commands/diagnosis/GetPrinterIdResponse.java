// Stand-in for the Epson driver response GetPrinterIdResponse: the point of sale number and serial number of the printer.
package synthesis.devices.fiscalprinter.epson.commands.diagnosis;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class GetPrinterIdResponse extends EpsonResponse {

    private final int posNumber;
    private final String serialNumber;

    public GetPrinterIdResponse(int posNumber, String serialNumber) {
        this.posNumber = posNumber;
        this.serialNumber = serialNumber;
    }

    public int getPosNumber() {
        return posNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
