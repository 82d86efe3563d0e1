package com.norvimex.bridge.pos.models.devices.hasar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HasarFiscalPrinterModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String savedPrinterFile;

    private File paper;

    private HasarFiscalPrinterModel model;

    @Before
    public void setUp() throws Exception {
        paper = folder.newFile("paper.txt");
        savedPrinterFile = System.getProperty("fiscalprinter.file");
        System.setProperty("fiscalprinter.file", paper.getAbsolutePath());
        // This is built with its default setup path; only the output file is redirected.
        model = new HasarFiscalPrinterModel();
    }

    @After
    public void restoreProperty() {
        if (savedPrinterFile == null) {
            System.clearProperty("fiscalprinter.file");
        } else {
            System.setProperty("fiscalprinter.file", savedPrinterFile);
        }
    }

    private static ItemTicketData item(String description, String qty, String unitPrice, String net, boolean isVoid) {
        ItemTicketData item = new ItemTicketData();
        item.setDescription(description);
        item.setQty(new DecimalNumber(qty));
        item.setGrossUnitPrice(new DecimalNumber(unitPrice));
        item.setNetValue(new DecimalNumber(net));
        item.setVatPercentage(new DecimalNumber("21"));
        item.setInternalTaxes(DecimalNumber.ZERO);
        item.setVoid(isVoid);
        return item;
    }

    private static PaymentData payment(String amount) {
        PaymentData payment = new PaymentData();
        payment.setDescription("EFECTIVO");
        payment.setAmount(new DecimalNumber(amount));
        return payment;
    }

    @Test
    public void ticketWithAVoidedLineIsPaidClosedAndReportedByTheDailyClose() throws Exception {
        int z = model.getCurrentZNumber();
        TicketData ticket = new TicketData();
        // An empty ticket is enough to open a receipt on this model.
        model.beginFiscalReceipt(ticket);
        assertNotNull(model.getFiscalReceiptNumber());
        // The net values are the gross at 21% VAT: 100.00 / 1.21 = 82.64 and 21.00 / 1.21 = 17.36,
        // which sum to 100.00.
        model.printLineItem(item("CAMISA", "2", "50.00", "82.64", false));
        model.printLineItem(item("CORBATA", "1", "21.00", "17.36", false));
        // The voided CORBATA line cancels the one above, leaving sales of 2 × 50.00 = 100.00,
        // which the payment matches.
        model.printLineItem(item("CORBATA", "1", "21.00", "17.36", true));
        model.addPayment(payment("100.00"));
        model.endFiscalReceipt(ticket);

        String paperText = new String(Files.readAllBytes(paper.toPath()), "UTF-8");
        assertTrue(paperText, paperText.contains("CAMISA"));
        assertTrue(paperText, paperText.contains("EFECTIVO"));

        // Before the Z close there is no daily report for the current Z.
        assertNull("the day is not closed yet", model.getDailyReport(z));
        XZReportData report = model.printZReport();
        assertEquals(z, report.getDocNumber());
        assertEquals(new DecimalNumber("100.00"), report.getSalesAmount());
        assertEquals(1, report.getTickets());
        assertEquals(z + 1, model.getCurrentZNumber());
        assertEquals(new DecimalNumber("100.00"), model.getDailyReport(z).getSalesAmount());
    }

    @Test(timeout = 30000)
    public void aUnitWithNoZClosedYetStartsAtZOne() {
        // The property is read when the model is built, so it is set before the constructor runs.
        // Last Z 0 means the next Z is 1.
        System.setProperty("fiscalprinter.lastZ", "0");
        try {
            assertEquals(1, new HasarFiscalPrinterModel().getCurrentZNumber());
        } finally {
            // Cleared in finally so a failure cannot leave the property set for other tests.
            System.clearProperty("fiscalprinter.lastZ");
        }
    }
}
