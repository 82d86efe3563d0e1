// Stand-in for the Hasar fiscal printer driver interface: one method per printer command.
package synthesis.devices.fiscalprinter.hasar;

import java.math.BigDecimal;
import java.util.Date;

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
import synthesis.devices.fiscalprinter.hasar.constants.Mode;
import synthesis.devices.fiscalprinter.hasar.constants.OperacionType;
import synthesis.devices.fiscalprinter.hasar.exceptions.PrinterException;

public interface IFiscalPrinter {

    void open(int port, Mode mode) throws PrinterException;

    void claim(int timeout) throws PrinterException;

    boolean isClaimed();

    void release();

    void addStatusUpdateListener(StatusUpdateListener listener);

    GetInitData.GetInitDataResponse getInitData() throws PrinterException;

    StatusRequest.StatusRequestResponse statusRequest() throws PrinterException;

    void setHeaderTrailer(int line, String text) throws PrinterException;

    void setFantasyName(int line, String text) throws PrinterException;

    void changeBusinessStartupDate(Date date) throws PrinterException;

    void changeIvaResponsability(IvaResponsability ivaResponsability) throws PrinterException;

    void changeIBNumber(String number) throws PrinterException;

    void setDateTime(Date date) throws PrinterException;

    OpenFiscalReceipt.OpenFiscalReceiptResponse openFiscalReceipt() throws PrinterException;

    void printLineItem(String description, BigDecimal quantity, BigDecimal unitPrice, BigDecimal vatPercentage,
            ImputacionType imputacion, ImpuestoInternoType impuestoInternoType, BigDecimal impuestoInterno,
            CalificadorMonto calificador) throws PrinterException;

    void generalDiscount(String description, BigDecimal amount, ImputacionType imputacion,
            CalificadorMonto calificador) throws PrinterException;

    Subtotal.SubtotalResponse subtotal(boolean print) throws PrinterException;

    void totalTender(String description, BigDecimal amount, OperacionType type) throws PrinterException;

    CloseFiscalReceipt.CloseFiscalReceiptResponse closeFiscalReceipt() throws PrinterException;

    DailyClose.DailyCloseResponse dailyClose(DailyCloseType type) throws PrinterException;

    void dailyCloseByDate(Date from, Date to, AuditReportFlavor flavor) throws PrinterException;

    void dailyCloseByNumber(int from, int to, AuditReportFlavor flavor) throws PrinterException;

    GetDailyReport.GetDailyReportResponse getDailyReport(Date date) throws PrinterException;

    GetDailyReport.GetDailyReportResponse getDailyReport(int zNumber) throws PrinterException;

    void openNonFiscalReceipt() throws PrinterException;

    void printNonFiscalText(String text) throws PrinterException;

    void closeNonFiscalReceipt() throws PrinterException;

    void setVoucherData1(String customerName, String cardName, SetVoucherData1.Operacion operacion,
            String cardNumber, String expirationDate, SetVoucherData1.TipoTarjeta tipoTarjeta, int installments)
            throws PrinterException;

    void setVoucherData2(Long businessCode, Integer terminalCode, Integer lotNumber, Integer couponNumber,
            SetVoucherData2.TipoIngreso tipoIngreso, SetVoucherData2.Operacion operacion, int authorizationNumber,
            String amount, String billNumber, String sellerName) throws PrinterException;

    void printVoucher(int copies) throws PrinterException;
}
