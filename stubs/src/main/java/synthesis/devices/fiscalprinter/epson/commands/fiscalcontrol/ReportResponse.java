// Stand-in for the Epson driver response ReportResponse: the number of the X or Z report printed.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class ReportResponse extends EpsonResponse {

    private final long reportNumber;

    public ReportResponse(long reportNumber) {
        this.reportNumber = reportNumber;
    }

    public long getReportNumber() {
        return reportNumber;
    }
}
