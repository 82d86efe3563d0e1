/*
 * Runs StarPanamaFiscalPrinterModel against a paper file named by the fiscalprinter.file system
 * property and a setup XML written into a temporary folder. Each receipt follows the same order:
 * beginFiscalReceipt, line items (and a discount line), addPayment, endFiscalReceipt. Afterwards
 * the receipt numbers and the X or Z report totals are checked. The property is saved before each
 * test and restored after it.
 */
package com.norvimex.bridge.pos.models.devices.star.pa;

import static org.junit.Assert.assertEquals;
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

public class StarPanamaFiscalPrinterModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Read while the model is being built, before any instance field of a subclass is set. */
    private static volatile String setupPath;

    /**
     * Null means the property was unset, and restoreProperty then clears it instead of setting it.
     */
    private String savedPrinterFile;

    /**
     * The file the model prints to; the first case reads it back for the item and the total.
     */
    private File paper;

    private StarPanamaFiscalPrinterModel model;

    @Before
    public void setUp() throws Exception {
        paper = folder.newFile("paper.txt");
        savedPrinterFile = System.getProperty("fiscalprinter.file");
        // The property must be set before the model is built further down.
        System.setProperty("fiscalprinter.file", paper.getAbsolutePath());
        File setup = folder.newFile("fiscal-star.xml");
        OutputStream out = new FileOutputStream(setup);
        try {
            // Setup with a port and a timeout; the stream is closed in finally even if the write
            // fails.
            out.write(("<config><param name=\"port\" value=\"COM2\"/><param name=\"timeout\" value=\"2000\"/></config>")
                    .getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // Assigned before the subclass is created, so getSetupFilePath already answers with it
        // while the model is being built.
        setupPath = setup.getAbsolutePath();
        model = new StarPanamaFiscalPrinterModel() {
            public String getSetupFilePath() {
                return setupPath;
            }
        };
    }

    @After
    public void restoreProperty() {
        if (savedPrinterFile == null) {
            System.clearProperty("fiscalprinter.file");
        } else {
            System.setProperty("fiscalprinter.file", savedPrinterFile);
        }
    }

    /**
     * Terminal, transaction and original document numbers are fixed, so only the subtype varies
     * between a sale and a return.
     */
    private static TicketData ticket(TransactionSubtype subtype) {
        TicketData ticket = new TicketData();
        ticket.setTransactionType(subtype.getCode());
        ticket.setTerminalCode("0012");
        ticket.setTransactionNumber("345");
        ticket.setOriginalFiscalPOSNumber("123");
        ticket.setOriginalBillNumber("45");
        return ticket;
    }

    private static ItemTicketData item(String description, String qty, String priceWithoutVat, String vat) {
        ItemTicketData item = new ItemTicketData();
        item.setDescription(description);
        item.setQty(new DecimalNumber(qty));
        item.setPriceWithoutVAT(new DecimalNumber(priceWithoutVat));
        item.setVatPercentage(new DecimalNumber(vat));
        return item;
    }

    /**
     * The void flag comes from the caller, while voided is always FALSE.
     */
    private static PaymentData payment(Integer tender, String amount, boolean isVoid) {
        PaymentData payment = new PaymentData();
        payment.setDescription("EFECTIVO");
        payment.setIdTender(tender);
        payment.setAmount(new DecimalNumber(amount));
        payment.setVoid(isVoid);
        payment.setVoided(Boolean.FALSE);
        return payment;
    }

    @Test
    public void saleInvoiceIsPrintedPaidClosedAndNumbered() throws Exception {
        // The Z number is captured first, so the check after the report holds whatever number the
        // printer starts at.
        int z = model.getCurrentZNumber();
        TicketData ticket = ticket(TransactionSubtype.SALE);
        model.beginFiscalReceipt(ticket);
        model.printLineItem(item("CAMISA", "2", "50.00", "7"));
        model.printLineItem(item("LIBRO", "1", "10.00", "0"));
        // 2 × 50.00 at 7% is 107.00, plus 10.00 at 0%, gives 117.00, which is exactly the amount
        // paid.
        model.addPayment(payment(new Integer(99), "117.00", false));
        model.endFiscalReceipt(ticket);

        String number = model.getClosedReceiptInCourseNumber();
        assertEquals(model.getFiscalReceiptNumber(), number);
        String paperText = new String(Files.readAllBytes(paper.toPath()), "UTF-8");
        assertTrue(paperText, paperText.contains("CAMISA"));
        assertTrue(paperText, paperText.contains("117.00"));

        XZReportData report = model.printZReport();
        assertEquals(new DecimalNumber("117.00"), report.getSalesAmount());
        // The Z report totals the 117.00 sale and moves the Z counter up by one.
        assertEquals(z + 1, model.getCurrentZNumber());
    }

    @Test
    public void returnIsPrintedOnACreditNoteNumberedApart() {
        TicketData sale = ticket(TransactionSubtype.SALE);
        model.beginFiscalReceipt(sale);
        model.printLineItem(item("CAMISA", "1", "50.00", "7"));
        // 50.00 at 7% is 53.50.
        model.addPayment(payment(new Integer(1), "53.50", false));
        model.endFiscalReceipt(sale);
        String invoiceNumber = model.getClosedReceiptInCourseNumber();

        TicketData refund = ticket(TransactionSubtype.RETURN);
        model.beginFiscalReceipt(refund);
        model.printLineItem(item("CAMISA", "1", "50.00", "7"));
        model.addPayment(payment(new Integer(1), "53.50", false));
        model.endFiscalReceipt(refund);

        // The credit note is numbered 1 while the invoice number stays where the sale left it, so
        // returns use a sequence of their own.
        assertEquals("1", model.getClosedReceiptInCourseNumber());
        assertEquals(invoiceNumber, model.getFiscalReceiptNumber());
        XZReportData report = model.printXReport();
        assertEquals(new DecimalNumber("53.50"), report.getCreditNotesAmount());
    }

    @Test
    public void aDiscountLineInAnOpenSaleTakesItsAmountOffTheInvoice() throws Exception {
        TicketData ticket = ticket(TransactionSubtype.SALE);
        model.beginFiscalReceipt(ticket);
        model.printLineItem(item("CAMISA", "2", "50.00", "7"));
        // 7% and 10.00 off the 100.00 base: 107.00 − 10.70 = 96.30, which is the amount paid.
        model.printDiscountLine("DESC. CLIENTE", new DecimalNumber("7"), new DecimalNumber("10.00"));
        model.addPayment(payment(new Integer(1), "96.30", false));
        model.endFiscalReceipt(ticket);

        assertEquals(new DecimalNumber("96.30"), model.printXReport().getSalesAmount());
    }

    @Test
    public void taxRateUnknownToThePrinterAndSecondDocumentAreRefused() {
        TicketData ticket = ticket(TransactionSubtype.SALE);
        model.beginFiscalReceipt(ticket);
        // 15% is accepted and 12% is refused. The first receipt is left open, which is why the
        // second beginFiscalReceipt must fail.
        model.printLineItem(item("CAMISA", "1", "50.00", "15"));
        try {
            model.printLineItem(item("CAMISA", "1", "50.00", "12"));
            fail("rate 12% is not programmed in the printer");
        } catch (FiscalPrinterModelException expected) {
        }
        try {
            model.beginFiscalReceipt(ticket(TransactionSubtype.SALE));
            fail("second document opened over the first");
        } catch (FiscalPrinterModelException expected) {
        }
    }
}
