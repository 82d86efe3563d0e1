/*
 * Drives Hasar435FiscalPrinterModel the same way. fiscalprinter.file is pointed at a paper file,
 * an XML setup with port and timeout is written, and the model is built as a subclass that returns
 * that setup's path. The test prints a sale and reads the gross and net subtotals. It checks the
 * paper text, then runs a daily close and reads that close back by its Z number. The property is
 * restored after each test.
 */
package com.norvimex.bridge.pos.models.devices.hasar;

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

public class Hasar435FiscalPrinterModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Read while the model is being built, before any instance field of a subclass is set. */
    private static volatile String setupPath;

    /**
     * Holds the fiscalprinter.file value found before the test, so that restoreProperty can put it
     * back.
     */
    private String savedPrinterFile;

    private File paper;

    private Hasar435FiscalPrinterModel model;

    @Before
    public void setUp() throws Exception {
        paper = folder.newFile("paper.txt");
        savedPrinterFile = System.getProperty("fiscalprinter.file");
        System.setProperty("fiscalprinter.file", paper.getAbsolutePath());
        File setup = folder.newFile("fiscal-hasar.xml");
        OutputStream out = new FileOutputStream(setup);
        try {
            out.write(("<config><param name=\"port\" value=\"COM3\"/><param name=\"timeout\" value=\"2000\"/></config>")
                    .getBytes("UTF-8"));
        } finally {
            // Closed in finally so the setup file is complete before the model reads it.
            out.close();
        }
        // Assigned before the subclass below is created, so that getSetupFilePath returns this
        // test's file when the constructor asks for it.
        setupPath = setup.getAbsolutePath();
        model = new Hasar435FiscalPrinterModel() {
            public String getSetupFilePath() {
                return setupPath;
            }
        };
    }

    @After
    public void restoreProperty() {
        // Clears the property when it had no value before, because setting it back to null would
        // throw.
        if (savedPrinterFile == null) {
            System.clearProperty("fiscalprinter.file");
        } else {
            System.setProperty("fiscalprinter.file", savedPrinterFile);
        }
    }

    /**
     * No total is set here, because this model's subtotals are read from the printed lines
     * instead.
     */
    static TicketData ticket(String billType) {
        TicketData ticket = new TicketData();
        ticket.setTransactionType(TransactionSubtype.SALE.getCode());
        ticket.setBillType(billType);
        ticket.setTerminalCode("0012");
        ticket.setTransactionNumber("345");
        return ticket;
    }

    /**
     * The code and description are both set, since the paper shows them together as "code -
     * description".
     */
    static ItemTicketData item(String code, String description, String qty, String grossUnitPrice) {
        ItemTicketData item = new ItemTicketData();
        item.setCode(code);
        item.setDescription(description);
        item.setQty(new DecimalNumber(qty));
        item.setGrossUnitPrice(new DecimalNumber(grossUnitPrice));
        item.setVatPercentage(new DecimalNumber("21"));
        item.setInternalTaxes(DecimalNumber.ZERO);
        item.setInternalTaxPercentage(DecimalNumber.ZERO);
        return item;
    }

    /**
     * Only a description and an amount are set on this payment.
     */
    static PaymentData payment(String amount) {
        PaymentData payment = new PaymentData();
        payment.setDescription("EFECTIVO");
        payment.setAmount(new DecimalNumber(amount));
        return payment;
    }

    @Test
    public void saleTicketIsPrintedPaidClosedAndCountedInTheDailyClose() throws Exception {
        int z = model.getCurrentZNumber();
        TicketData ticket = ticket("TF B");
        model.beginFiscalReceipt(ticket);
        assertNotNull(model.getFiscalReceiptNumber());
        model.printLineItem(item("100", "CAMISA", "2", "50.00"));
        model.printLineItem(item("200", "CORBATA", "1", "21.00"));
        // The subtotal is printed before either subtotal is read.
        model.printSubtotal();
        assertEquals(new DecimalNumber("121.00"), model.getFiscalReceiptSubtotal());
        // The net subtotal takes out the 21% VAT: 121.00 / 1.21 = 100.00.
        assertEquals(new DecimalNumber("100.00"), model.getFiscalReceiptNetSubtotal());
        model.addPayment(payment("121.00"));
        model.endFiscalReceipt(ticket);

        String paperText = new String(Files.readAllBytes(paper.toPath()), "UTF-8");
        // The item's code 100 comes before its description on the printed line.
        assertTrue(paperText, paperText.contains("100 - CAMISA"));
        assertTrue(paperText, paperText.contains("EFECTIVO"));

        XZReportData report = model.printZReport();
        assertEquals(z, report.getDocNumber());
        assertEquals(new DecimalNumber("121.00"), report.getSalesAmount());
        assertEquals(z + 1, model.getCurrentZNumber());
        // The closed day can be read back by its Z number, and it holds the same 121.00 in sales.
        assertEquals(new DecimalNumber("121.00"), model.getDailyReport(z).getSalesAmount());
    }

    @Test
    public void linesNeedAnOpenDocumentAndOnlyOneDocumentOpensAtATime() {
        try {
            model.printLineItem(item("100", "CAMISA", "1", "50.00"));
            fail("line printed with no document open");
        } catch (FiscalPrinterModelException expected) {
        }
        model.beginFiscalReceipt(ticket("TF B"));
        model.printLineItem(item("100", "CAMISA", "1", "50.00"));
        // The second begin is refused even after lines have been printed on the first document.
        try {
            model.beginFiscalReceipt(ticket("TF B"));
            fail("second document opened over the first");
        } catch (FiscalPrinterModelException expected) {
        }
    }
}
