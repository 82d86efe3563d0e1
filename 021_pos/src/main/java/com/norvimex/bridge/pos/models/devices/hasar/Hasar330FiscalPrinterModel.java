/*
 * Adapts the inherited Hasar fiscal printer model for another device: send catches header/trailer
 * and fantasy-name commands and turns the special line numbers 0, -1 and -2 into a loop of
 * single-line sends. It also logs paper, fiscal-memory and battery warnings from a response, and
 * prints a non-fiscal tender loan or withdrawal slip with one fixed-width line per payment. Every
 * bill type uses the slip station, and "FC A" or "TF A" becomes type A while anything else becomes
 * B/C. Opening the cash drawer does nothing.
 */
package com.norvimex.bridge.pos.models.devices.hasar;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.PrintNonFiscalText;
import com.norvimex.devices.fiscalprinter.hasar.commands.parametrization.SetFantasyName;
import com.norvimex.devices.fiscalprinter.hasar.commands.parametrization.SetHeaderTrailer;
import com.norvimex.devices.fiscalprinter.hasar.constants.FiscalReceiptType;
import com.norvimex.devices.fiscalprinter.hasar.constants.PrinterStation;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Hasar330FiscalPrinterModel extends Hasar435FiscalPrinterModel {
    private static final Logger logger = LoggerFactory.getLogger(Hasar330FiscalPrinterModel.class);

    public Hasar330FiscalPrinterModel() {
        super();
    }

    /**
     * All other command types go to the inherited send unchanged.
     */
    protected Response send(HasarCommand command) {
        if (command instanceof SetHeaderTrailer)
            return doProcessSetHeaderTrailer((SetHeaderTrailer) command);
        else if (command instanceof SetFantasyName)
            return doProcessSetFantasyName((SetFantasyName) command);
        else
            return super.send(command);
    }

    protected void doProcessAfterSendWarnings(HasarResponse lastResponse) {
        // Each condition is checked on its own, so one response can log several warnings.
        if (!lastResponse.isJournalStationWithPaper())
            logger.warn("Estación Journal sin papel!!!");
        if (!lastResponse.isTicketStationWithPaper())
            logger.warn("Estación Ticket sin papel!!!");
        if (lastResponse.isFiscalMemoryAlmostFullWarning())
            logger.warn("Memoria fiscal a punto de llenarse!!!");
        if (lastResponse.isLowBattery())
            logger.warn("Pila del controlador fiscal baja!!!");
    }

    /* Line numbers 0, -1 and -2 are expanded to a range of header/trailer lines;
       any other line number is sent as is.
    */
    protected Response doProcessSetHeaderTrailer(SetHeaderTrailer command) {
        // populates bounds to process for each command
        int lineNumber = Integer.parseInt(command.get(0));
        // Integer.parseInt throws NumberFormatException if the first argument is not numeric.
        int fromSendIndex, toSendIndex;
        switch (lineNumber) {
            case -1:  // lines 1 to 10
                fromSendIndex = 1;
                toSendIndex = 10;
                break;
            case -2:  // lines 11 to 14
                fromSendIndex = 11;
                toSendIndex = 14;
                break;
            case 0:  // lines 1 to 14
                fromSendIndex = 1;
                toSendIndex = 14;
                break;
            default:  // single line
                // The command goes straight to the inherited send, so it is not intercepted again
                // here.
                return super.send(command);
        }
        //send 'from' to 'to'
        Response response = null;
        for (int sendIndex = fromSendIndex; sendIndex <= toSendIndex; sendIndex ++)
            response = super.send(new SetHeaderTrailer(sendIndex, command.get(1)));
        return response;
    }

    /* Line number 0 sets the same value on both fantasy name lines;
       any other line number is sent as is.
     */
    protected Response doProcessSetFantasyName(SetFantasyName command) {
        // This is a plain string comparison, so a value such as "00" is not treated as zero and is
        // sent as is.
        if ("0".equals(command.get(0))) {  //especial zero
            //send 'from' to 'to'
            Response response = null;
            for (int sendIndex = 1; sendIndex <= 2; sendIndex++)
                response = super.send(new SetFantasyName(sendIndex, command.get(1)));
            return response;
        } else
            return super.send(command);
    }

    public void printTenderLoanOrWithdawal(TicketData ticket) {
        // Everything up to endNonFiscal is printed inside one non-fiscal document, so the begin
        // and end calls must stay paired around the body.
        beginNonFiscal();
        String transactionName = ticket.getTransactionName().toUpperCase();
        // The transaction name is upper-cased and centred in a 60-character field.
        send(new PrintNonFiscalText(StringUtils.center(transactionName, 60), true));
        printNormal(" ");
        // List each payment
        Iterator i = ticket.getPayments().iterator();
        while (i.hasNext()) {
            printTenderControlLine((PaymentData) i.next());
        }
        // Totals
        printNormal(" ");
        send(new PrintNonFiscalText("TOTAL: " + ticket.getPaymentsTotal().toFormattedString(), true));
        printNormal(" ");
        String internalTerminalLine = Messages.get("label.fiscalPrinter.terminal", new Object[]{ticket.getTerminalCode()});
        String internalTransactionNumber = Messages.get("label.fiscalPrinter.internalDocument", new Object[]{ticket.getTransactionNumber()});
        printNormal(internalTerminalLine);
        printNormal(internalTransactionNumber);
        endNonFiscal();
    }

    /**
     * Builds one fixed-width line: a 40-character description and a space (41), then a
     * 17-character count-times-denomination column, then a 12-character amount, for 70 characters
     * in total.
     */
    protected void printTenderControlLine(PaymentData paymentData) {
        String payment = StringUtils.rightPad(StringUtils.substring(paymentData.getDescription(), 0, 40), 40) + " ";
        String sign = (paymentData.getVoid() != null && paymentData.getVoid().booleanValue()) ? "-" : "";
        if (paymentData.getCount() != null) {
            // With count 3 and denomination 100 this adds "    3 X      100 " (5 + 3 + 8 + 1 = 17
            // characters). Values longer than their field are not cut, so they make the line
            // wider.
            payment += StringUtils.leftPad(sign + paymentData.getCount().toString(), 5) +
                    " X " +
                    StringUtils.leftPad(paymentData.getDenomination().toString(), 8) + " ";
        } else {
            // Lines without a count get 17 spaces so the amount column stays aligned.
            payment += StringUtils.leftPad(" ", 17);
        }
        // A voided payment has "-" before both the count and the amount.
        payment += StringUtils.leftPad(sign + paymentData.getAmount().toString(), 12);
        printNormal(payment);
    }

    protected FiscalReceiptType parseReceiptType(String billType) {
        // The literal is on the left, so a null bill type falls through to FACTURA_BC.
        if ("FC A".equals(billType) || "TF A".equals(billType))
            return FiscalReceiptType.FACTURA_A;
        else
            return FiscalReceiptType.FACTURA_BC;
    }

    protected PrinterStation parsePrinterStation(String billType) {
        return PrinterStation.SLIP;
    }

    public void openCashdrawer() {
    }
}
