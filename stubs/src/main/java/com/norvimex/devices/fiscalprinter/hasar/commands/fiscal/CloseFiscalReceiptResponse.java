// Stand-in for the Hasar driver response CloseFiscalReceiptResponse: the closed receipt number, its CAI and printed pages.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class CloseFiscalReceiptResponse extends HasarResponse {

    private final int nroComprobanteFiscalEmitido;
    private final String CAINumber;
    private final int printedPages;

    public CloseFiscalReceiptResponse(int nroComprobanteFiscalEmitido, String CAINumber, int printedPages) {
        this.nroComprobanteFiscalEmitido = nroComprobanteFiscalEmitido;
        this.CAINumber = CAINumber;
        this.printedPages = printedPages;
    }

    public int getNroComprobanteFiscalEmitido() {
        return nroComprobanteFiscalEmitido;
    }

    public String getCAINumber() {
        return CAINumber;
    }

    public int getPrintedPages() {
        return printedPages;
    }
}
