// Stand-in for the Epson driver response GetFiscalDataResponse: the fiscal settings: the invoice amount limit.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import java.math.BigDecimal;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class GetFiscalDataResponse extends EpsonResponse {

    private final BigDecimal fiscalInvoiceMaxTotal;

    public GetFiscalDataResponse(BigDecimal fiscalInvoiceMaxTotal) {
        this.fiscalInvoiceMaxTotal = fiscalInvoiceMaxTotal;
    }

    public BigDecimal getFiscalInvoiceMaxTotal() {
        return fiscalInvoiceMaxTotal;
    }
}
