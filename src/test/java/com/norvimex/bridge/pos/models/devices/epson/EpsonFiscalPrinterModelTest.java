/*
 * Drives EpsonFiscalPrinterModel through a whole fiscal document cycle: begin receipt, print
 * lines, pay, end, then X or Z reports. Before each test, the property fiscalprinter.file is
 * pointed at a paper file in a temporary folder, and an XML setup with port, timeout and baud rate
 * is written. The model is then built as a subclass that returns that setup's path. Printed text
 * is read back from the paper file, and the totals come from the model's getters and reports. The
 * property is restored after each test.
 */
package com.norvimex.bridge.pos.models.devices.epson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EpsonFiscalPrinterModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Read while the model is being built, before any instance field of a subclass is set. */
    private static volatile String setupPath;

    private EpsonFiscalPrinterModel model;

    /**
     * Holds the fiscalprinter.file value found before the test; null means it was unset.
     */
    private String savedPrinterFile;

    private File paper;

    @Before
    public void setUp() throws Exception {
        // the stand-in printer prints to the file named by this property
        paper = folder.newFile("paper.txt");
        // The old value is saved before it is overwritten, so that restoreProperty can put it
        // back.
        savedPrinterFile = System.getProperty("fiscalprinter.file");
        System.setProperty("fiscalprinter.file", paper.getAbsolutePath());
        File setup = folder.newFile("fiscal-epson.xml");
        OutputStream out = new FileOutputStream(setup);
        try {
            out.write(("<config>"
                    + "<param name=\"port\" value=\"COM1\"/>"
                    + "<param name=\"timeout\" value=\"2000\"/>"
                    + "<param name=\"baudRate\" value=\"9600\"/>"
                    + "</config>").getBytes("UTF-8"));
        } finally {
            // Closed in finally so the setup file is complete on disk before the model reads it.
            out.close();
        }
        // Assigned before the subclass below is created, so that getSetupFilePath already returns
        // this test's file when the model's constructor calls it.
        setupPath = setup.getAbsolutePath();
        model = new EpsonFiscalPrinterModel() {
            public String getSetupFilePath() {
                return setupPath;
            }
        };
    }

    /**
     * Clears the property when it had no value before, because setting it back to null would
     * throw.
     */
    @After
    public void restoreProperty() {
        if (savedPrinterFile == null) {
            System.clearProperty("fiscalprinter.file");
        } else {
            System.setProperty("fiscalprinter.file", savedPrinterFile);
        }
    }

    private String printed() throws Exception {
        return new String(Files.readAllBytes(paper.toPath()), "UTF-8");
    }

    /**
     * Builds a ticket with the given subtype and total, the given bill type, and fixed terminal
     * and transaction numbers.
     */
    static TicketData ticket(TransactionSubtype subtype, String total) {
        TicketData ticket = new TicketData();
        ticket.setTransactionType(subtype.getCode());
        ticket.setBillType("TF B");
        ticket.setTotal(new DecimalNumber(total));
        ticket.setTerminalCode("0012");
        ticket.setTransactionNumber("345");
        return ticket;
    }

    /**
     * The gross unit price is also used as the original net value, VAT is 21% and there are no
     * internal taxes.
     */
    static ItemTicketData item(String description, String qty, String grossUnitPrice) {
        ItemTicketData item = new ItemTicketData();
        item.setDescription(description);
        item.setQty(new DecimalNumber(qty));
        item.setGrossUnitPrice(new DecimalNumber(grossUnitPrice));
        item.setOriginalNetValue(new DecimalNumber(grossUnitPrice));
        item.setVatPercentage(new DecimalNumber("21"));
        item.setInternalTaxes(DecimalNumber.ZERO);
        return item;
    }

    /**
     * A plain payment, marked neither void nor own credit.
     */
    static PaymentData payment(String description, String amount) {
        PaymentData payment = new PaymentData();
        payment.setDescription(description);
        payment.setAmount(new DecimalNumber(amount));
        payment.setVoid(false);
        payment.setIsOwnCredit(false);
        return payment;
    }

    private void sell(TicketData ticket) {
        model.beginFiscalReceipt(ticket);
        sellRest(ticket);
    }

    @Test
    public void saleTicketIsOpenedPrintedPaidAndClosed() throws Exception {
        // The constructor already claims the printer, before any receipt is begun.
        assertTrue(model.getPrinter().isClaimed());

        TicketData ticket = ticket(TransactionSubtype.SALE, "121.00");
        model.beginFiscalReceipt(ticket);
        String number = model.getFiscalReceiptNumber();
        assertNotNull(number);
        sellRest(ticket);

        assertEquals(number, model.getClosedReceiptInCourseNumber());
        assertTrue(model.getPosNumber() > 0);
        String paperText = printed();
        assertTrue(paperText, paperText.contains("CAMISA"));
        assertTrue(paperText, paperText.contains("EFECTIVO"));
        assertTrue(paperText, paperText.contains("121.00"));

        // the next ticket takes the next number
        model.beginFiscalReceipt(ticket(TransactionSubtype.SALE, "10.00"));
        // The number must parse as a long; for example, if the first receipt is "7", the next one
        // is expected to be "8".
        assertEquals(String.valueOf(Long.parseLong(number) + 1), model.getFiscalReceiptNumber());
    }

    /**
     * The items are fixed at 2 × 50.00 + 1 × 21.00 = 121.00, whatever total the ticket holds, and
     * the subtotal is checked before payment.
     */
    private void sellRest(TicketData ticket) {
        model.printLineItem(item("CAMISA", "2", "50.00"));
        model.printLineItem(item("CORBATA", "1", "21.00"));
        assertEquals(new DecimalNumber("121.00"), model.getFiscalReceiptSubtotal());
        model.addPayment(payment("EFECTIVO", "121.00"));
        model.endFiscalReceipt(ticket);
    }

    @Test
    public void dailyCloseReportsTheDaySalesAndStartsTheNextZ() {
        // The Z number is read before the sale, because the Z report is expected to carry it and
        // then advance it by one.
        int z = model.getCurrentZNumber();
        sell(ticket(TransactionSubtype.SALE, "121.00"));

        XZReportData report = model.printZReport();

        assertEquals(new DecimalNumber("121.00"), report.getSalesAmount());
        assertEquals(1, report.getTickets());
        assertEquals(z, report.getDocNumber());
        assertEquals(z + 1, model.getCurrentZNumber());
    }

    @Test
    public void returnWithoutCustomerIsPrintedOnACreditNote() {
        TicketData ticket = ticket(TransactionSubtype.RETURN, "-121.00");
        // The bill type is changed to "NC B", and the X report is expected to count this return as
        // a credit note.
        ticket.setBillType("NC B");
        sell(ticket);

        XZReportData report = model.printXReport();
        // The ticket total is -121.00, but the credit note amount is reported as a positive
        // 121.00.
        assertEquals(new DecimalNumber("121.00"), report.getCreditNotesAmount());
        assertEquals(1, report.getAmountOfCreditNotes());
    }

    @Test
    public void cancelledTicketIsCountedAsVoidedAndFreesThePrinter() {
        // Cancelling when no document is open leaves no closed receipt number.
        model.cancelFiscalReceiptInCourse("1");
        assertEquals(null, model.getClosedReceiptInCourseNumber());

        model.beginFiscalReceipt(ticket(TransactionSubtype.SALE, "50.00"));
        String number = model.getFiscalReceiptNumber();
        model.printLineItem(item("CAMISA", "1", "50.00"));
        // Cancelling the receipt in course records its number as the closed receipt.
        model.cancelFiscalReceiptInCourse(number);
        assertEquals(number, model.getClosedReceiptInCourseNumber());

        sell(ticket(TransactionSubtype.SALE, "121.00"));
        XZReportData report = model.printXReport();
        // Only the cancelled receipt counts as voided, and its 50.00 does not enter the 121.00 in
        // sales.
        assertEquals(1, report.getVoidedFiscalDocs());
        assertEquals(new DecimalNumber("121.00"), report.getSalesAmount());
    }

    @Test
    public void documentStateIsCheckedBeforeEachStep() {
        try {
            model.printLineItem(item("CAMISA", "1", "50.00"));
            fail("item printed with no document open");
        } catch (FiscalPrinterModelException expected) {
        }
        // The document opened here stays open for every check below, so the order of these steps
        // matters.
        model.beginFiscalReceipt(ticket(TransactionSubtype.SALE, "50.00"));
        try {
            model.beginFiscalReceipt(ticket(TransactionSubtype.SALE, "50.00"));
            fail("second document opened over the first");
        } catch (FiscalPrinterModelException expected) {
        }
        try {
            model.printZReport();
            fail("daily close with a document open");
        } catch (FiscalPrinterModelException expected) {
        }
        try {
            // A perception added while a sale ticket is open is refused.
            model.addPerception("IIBB", new DecimalNumber("1.00"));
            fail("perception accepted on a ticket");
        } catch (FiscalPrinterModelException expected) {
        }
    }
}
