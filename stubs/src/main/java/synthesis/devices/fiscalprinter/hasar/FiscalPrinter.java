// Stand-in for the Hasar fiscal printer driver: answers each command on the fiscal printer simulator and tells the status listeners.
package synthesis.devices.fiscalprinter.hasar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;

import synthesis.devices.fiscalprinter.hasar.commands.diagnosis.GetInitData;
import synthesis.devices.fiscalprinter.hasar.commands.diagnosis.StatusRequest;
import synthesis.devices.fiscalprinter.hasar.commands.fiscal.CloseFiscalReceipt;
import synthesis.devices.fiscalprinter.hasar.commands.fiscal.OpenFiscalReceipt;
import synthesis.devices.fiscalprinter.hasar.commands.fiscal.Subtotal;
import synthesis.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyClose;
import synthesis.devices.fiscalprinter.hasar.commands.fiscalcontrol.GetDailyReport;
import synthesis.devices.fiscalprinter.hasar.commands.nonfiscal.SetVoucherData1;
import synthesis.devices.fiscalprinter.hasar.commands.nonfiscal.SetVoucherData2;
import synthesis.devices.fiscalprinter.hasar.constants.AuditReportFlavor;
import synthesis.devices.fiscalprinter.hasar.constants.CalificadorMonto;
import synthesis.devices.fiscalprinter.hasar.constants.DailyCloseType;
import synthesis.devices.fiscalprinter.hasar.constants.ImpuestoInternoType;
import synthesis.devices.fiscalprinter.hasar.constants.ImputacionType;
import synthesis.devices.fiscalprinter.hasar.constants.IvaResponsability;
import synthesis.devices.fiscalprinter.hasar.constants.Miscellaneous;
import synthesis.devices.fiscalprinter.hasar.constants.Mode;
import synthesis.devices.fiscalprinter.hasar.constants.OperacionType;
import synthesis.devices.fiscalprinter.hasar.exceptions.PrinterException;

public class FiscalPrinter implements IFiscalPrinter {

    private static final BigDecimal HUNDRED = new BigDecimal("100");
    private static final String VOUCHER_LINES = "voucher";

    private final FiscalPrinterSimulator printer = new FiscalPrinterSimulator();
    private final List listeners = new ArrayList();
    private boolean opened;
    private boolean claimed;

    public void open(int port, Mode mode) {
        opened = true;
    }

    public void claim(int timeout) {
        if (!opened) {
            throw new PrinterException("Fiscal printer not opened");
        }
        claimed = true;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void release() {
        claimed = false;
    }

    public void addStatusUpdateListener(StatusUpdateListener listener) {
        listeners.add(listener);
    }

    /** Checks the printer can take a command. */
    private FiscalPrinterSimulator printer() {
        if (!claimed) {
            throw new PrinterException("Fiscal printer not claimed");
        }
        return printer;
    }

    /** Tells the listeners the status after a command (no error: 0). */
    private void done() {
        StatusUpdateEvent event = new StatusUpdateEvent(this, 0);
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((StatusUpdateListener) i.next()).statusUpdateOccurred(event);
        }
    }

    private static PrinterException failure(RuntimeException e) {
        return new PrinterException(e.getMessage(), e);
    }

    public GetInitData.GetInitDataResponse getInitData() {
        FiscalPrinterSimulator p = printer();
        IvaResponsability iva = p.getIvaResponsability() instanceof IvaResponsability
                ? (IvaResponsability) p.getIvaResponsability() : IvaResponsability.RESPONSABLE_INSCRIPTO;
        done();
        return new GetInitData.GetInitDataResponse(p.getSerialNumber(), p.getPosNumber(), p.getBusinessStartupDate(),
                iva, p.getIbNumber());
    }

    public StatusRequest.StatusRequestResponse statusRequest() {
        FiscalPrinterSimulator p = printer();
        done();
        return new StatusRequest.StatusRequestResponse(new StatusRequest.StatusAuxiliar(p.isFiscalDocumentOpen(),
                p.getDocumentKind() == FiscalPrinterSimulator.NON_FISCAL));
    }

    private static String clean(String text) {
        return text == null || Miscellaneous.DEL.equals(text) ? null : text;
    }

    /** Lines 1 to 10 are the header, 11 to 20 the trailer. */
    public void setHeaderTrailer(int line, String text) {
        if (line <= 10) {
            printer().setHeaderLine(line, clean(text));
        } else {
            printer().setTrailerLine(line, clean(text));
        }
        done();
    }

    public void setFantasyName(int line, String text) {
        printer().setFantasyNameLine(line, clean(text));
        done();
    }

    public void changeBusinessStartupDate(Date date) {
        printer().setBusinessStartupDate(date);
        done();
    }

    public void changeIvaResponsability(IvaResponsability ivaResponsability) {
        printer().setIvaResponsability(ivaResponsability);
        done();
    }

    public void changeIBNumber(String number) {
        printer().setIbNumber(number);
        done();
    }

    public void setDateTime(Date date) {
        printer().setDateTime(date);
        done();
    }

    public OpenFiscalReceipt.OpenFiscalReceiptResponse openFiscalReceipt() {
        try {
            int number = printer().openDocument(FiscalPrinterSimulator.TICKET, false, "TIQUE");
            done();
            return new OpenFiscalReceipt.OpenFiscalReceiptResponse(number);
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    /**
     * A percentage internal tax comes as the coefficient k = 1 / (1 + rate / 100); the tax of a unit
     * is the rate over the net price.
     */
    public void printLineItem(String description, BigDecimal quantity, BigDecimal unitPrice, BigDecimal vatPercentage,
            ImputacionType imputacion, ImpuestoInternoType impuestoInternoType, BigDecimal impuestoInterno,
            CalificadorMonto calificador) {
        boolean included = calificador == CalificadorMonto.PRECIO_TOTAL;
        BigDecimal internal = null;
        if (impuestoInterno != null && impuestoInterno.signum() > 0) {
            BigDecimal rate = HUNDRED.divide(impuestoInterno, 4, BigDecimal.ROUND_HALF_UP).subtract(HUNDRED);
            BigDecimal net = included
                    ? unitPrice.multiply(HUNDRED).divide(HUNDRED.add(vatPercentage).add(rate), 4, BigDecimal.ROUND_HALF_UP)
                    : unitPrice;
            internal = net.multiply(rate).divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
        }
        try {
            printer().addItem(description, quantity, unitPrice, vatPercentage, imputacion == ImputacionType.RESTA,
                    included, internal);
            done();
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public void generalDiscount(String description, BigDecimal amount, ImputacionType imputacion,
            CalificadorMonto calificador) {
        try {
            printer().addGeneralAdjustment(description, amount, imputacion == ImputacionType.RESTA);
            done();
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public Subtotal.SubtotalResponse subtotal(boolean print) {
        try {
            FiscalPrinterSimulator p = printer();
            if (print) {
                p.printSubtotal();
            }
            done();
            return new Subtotal.SubtotalResponse(p.getTotal(), p.getVat(), p.getPaid());
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    /** A payment; CANCELA cancels the receipt instead. */
    public void totalTender(String description, BigDecimal amount, OperacionType type) {
        try {
            if (type == OperacionType.CANCELA) {
                printer().cancelDocument();
            } else {
                printer().pay(description, amount);
            }
            done();
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public CloseFiscalReceipt.CloseFiscalReceiptResponse closeFiscalReceipt() {
        try {
            int number = printer().closeDocument();
            done();
            return new CloseFiscalReceipt.CloseFiscalReceiptResponse(number);
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public DailyClose.DailyCloseResponse dailyClose(DailyCloseType type) {
        try {
            FiscalPrinterSimulator p = printer();
            FiscalPrinterSimulator.ZReport report = p.dailyClose(type == DailyCloseType.Z);
            FiscalPrinterSimulator.Totals t = report.totals;
            done();
            return new DailyClose.DailyCloseResponse(report.number, t.sales, t.vat, t.internalTaxes,
                    p.getLastBCTypeInvoice(), t.fiscalDocs, t.nonFiscalDocs + t.dnfhDocs,
                    t.cancelledATypeDocs + t.cancelledBCTypeDocs);
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public void dailyCloseByDate(Date from, Date to, AuditReportFlavor flavor) {
        printer().printAuditReport(0, 0, from, to, flavor == AuditReportFlavor.DATOS_POR_Z);
        done();
    }

    public void dailyCloseByNumber(int from, int to, AuditReportFlavor flavor) {
        printer().printAuditReport(from, to, null, null, flavor == AuditReportFlavor.DATOS_POR_Z);
        done();
    }

    /** The last Z closed on the day (Z number 0 if none). */
    public GetDailyReport.GetDailyReportResponse getDailyReport(Date date) {
        return dailyReport(printer().getZReport(date));
    }

    /** The Z of the number (no close date if it is not closed yet). */
    public GetDailyReport.GetDailyReportResponse getDailyReport(int zNumber) {
        return dailyReport(printer().getZReport(zNumber));
    }

    private GetDailyReport.GetDailyReportResponse dailyReport(FiscalPrinterSimulator.ZReport report) {
        done();
        if (report == null) {
            return new GetDailyReport.GetDailyReportResponse(0, null, BigDecimal.ZERO, BigDecimal.ZERO,
                    BigDecimal.ZERO, 0);
        }
        return new GetDailyReport.GetDailyReportResponse(report.number, report.closeDate, report.totals.sales,
                report.totals.vat, report.totals.internalTaxes, report.totals.lastTicket);
    }

    public void openNonFiscalReceipt() {
        try {
            printer().openDocument(FiscalPrinterSimulator.NON_FISCAL, false, "DOCUMENTO NO FISCAL");
            done();
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public void printNonFiscalText(String text) {
        printer().print(text);
        done();
    }

    public void closeNonFiscalReceipt() {
        try {
            printer().closeDocument();
            done();
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }

    public void setVoucherData1(String customerName, String cardName, SetVoucherData1.Operacion operacion,
            String cardNumber, String expirationDate, SetVoucherData1.TipoTarjeta tipoTarjeta, int installments) {
        FiscalPrinterSimulator p = printer();
        p.addPendingLine(VOUCHER_LINES, cardName + " " + (tipoTarjeta == null ? "" : tipoTarjeta.toString()));
        p.addPendingLine(VOUCHER_LINES, "TARJETA: " + cardNumber + "  VTO.: " + expirationDate);
        p.addPendingLine(VOUCHER_LINES, (operacion == null ? "" : operacion.toString()) + "  CUOTAS: " + installments);
        p.addPendingLine(VOUCHER_LINES, customerName);
        done();
    }

    public void setVoucherData2(Long businessCode, Integer terminalCode, Integer lotNumber, Integer couponNumber,
            SetVoucherData2.TipoIngreso tipoIngreso, SetVoucherData2.Operacion operacion, int authorizationNumber,
            String amount, String billNumber, String sellerName) {
        FiscalPrinterSimulator p = printer();
        p.addPendingLine(VOUCHER_LINES, "COMERCIO: " + businessCode + "  TERMINAL: " + terminalCode);
        p.addPendingLine(VOUCHER_LINES, "LOTE: " + lotNumber + "  CUPON: " + couponNumber);
        p.addPendingLine(VOUCHER_LINES, "INGRESO " + tipoIngreso + " " + operacion + "  AUT.: " + authorizationNumber);
        p.addPendingLine(VOUCHER_LINES, "IMPORTE: " + amount);
        p.addPendingLine(VOUCHER_LINES, "COMPROBANTE: " + billNumber + "  VENDEDOR: " + sellerName);
        p.addPendingLine(VOUCHER_LINES, "");
        p.addPendingLine(VOUCHER_LINES, "FIRMA: ..............................");
        done();
    }

    public void printVoucher(int copies) {
        try {
            FiscalPrinterSimulator p = printer();
            String[] lines = p.takePendingLines(VOUCHER_LINES);
            for (int i = 0; i < Math.max(copies, 1); i++) {
                p.printDocument("CUPON DE TARJETA", lines);
            }
            done();
        } catch (com.norvimex.devices.fiscalprinter.exceptions.PrinterException e) {
            throw failure(e);
        }
    }
}
