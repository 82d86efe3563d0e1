// Stand-in for the Hasar driver response GetGeneralConfigurationDataResponse: the controller settings.
package com.norvimex.devices.fiscalprinter.hasar.commands.initialization;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class GetGeneralConfigurationDataResponse extends HasarResponse {

    private final int documentCopiesAmount;
    private final String pageHeight;
    private final String pageWidth;
    private final String printingMode;
    private final String remainingPaymentsText;
    private final java.math.BigDecimal ticketMaxAmount;
    private final java.math.BigDecimal fiscalTicketMaxAmount;

    public GetGeneralConfigurationDataResponse(int documentCopiesAmount, String pageHeight, String pageWidth, String printingMode, String remainingPaymentsText, java.math.BigDecimal ticketMaxAmount, java.math.BigDecimal fiscalTicketMaxAmount) {
        this.documentCopiesAmount = documentCopiesAmount;
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
        this.printingMode = printingMode;
        this.remainingPaymentsText = remainingPaymentsText;
        this.ticketMaxAmount = ticketMaxAmount;
        this.fiscalTicketMaxAmount = fiscalTicketMaxAmount;
    }

    public int getDocumentCopiesAmount() {
        return documentCopiesAmount;
    }

    public String getPageHeight() {
        return pageHeight;
    }

    public String getPageWidth() {
        return pageWidth;
    }

    public String getPrintingMode() {
        return printingMode;
    }

    public String getRemainingPaymentsText() {
        return remainingPaymentsText;
    }

    public java.math.BigDecimal getTicketMaxAmount() {
        return ticketMaxAmount;
    }

    public java.math.BigDecimal getFiscalTicketMaxAmount() {
        return fiscalTicketMaxAmount;
    }
}
