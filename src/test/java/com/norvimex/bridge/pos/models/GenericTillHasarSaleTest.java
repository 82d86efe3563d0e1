/*
 * Runs one fiscal-mode sale of two items through the Hasar fiscal printer model and checks the
 * printed receipt against the till's total. Before the test, fiscal mode, the printer's output
 * file and the TLOG directory are switched to the temporary folder through LabTill.set; after it,
 * they are restored from previous. The application is a proxy that ignores every call, so events
 * reach the test only through the collectors registered on the models. The fiscal printer
 * presenter joins the builder's fiscal event source to the Hasar model. After the cash payment,
 * the output file is read back as ISO-8859-1 text.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterPresenter;
import com.norvimex.bridge.pos.models.devices.hasar.HasarFiscalPrinterModel;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A sale of the generic till in fiscal mode over the Hasar model: the lab items' prices are net, the
 * till adds the VAT, and the fiscal receipt (the printer stand-in writes it to a temporary file) totals what
 * the till totals.
 */
public class GenericTillHasarSaleTest {

    /**
     * Holds fiscal.txt and the tlog folder, both removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private final Properties previous = new Properties();

    /**
     * The file the fiscal printer writes to, under the temporary folder.
     */
    private File paper;

    @Before
    public void fiscalModeOnATemporaryPrinter() throws Exception {
        paper = new File(folder.getRoot(), "fiscal.txt");
        // All three settings change before the test creates its builder, so the builder and its
        // models are made after the change.
        LabTill.set(previous, "fiscalMode", "true");
        LabTill.set(previous, "fiscalprinter.file", paper.getAbsolutePath());
        LabTill.set(previous, "tlogDirectory", folder.newFolder("tlog").getAbsolutePath());
    }

    @After
    public void restore() {
        // The one-argument restore puts back only the settings; no data files are kept in this
        // test.
        LabTill.restore(previous);
    }

    @Test
    public void theFiscalReceiptTotalsTheTillsTotal() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("hasar till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        // Every call returns false for boolean methods and null otherwise; nothing is dispatched
        // or registered.
        IBridgePosMvpApplication application = (IBridgePosMvpApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // Its events come from the builder's fiscal event source, not from the proxy application.
        new FiscalPrinterPresenter(application, builder.createFiscalPrinterEventSource(), new HasarFiscalPrinterModel());
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        // The collectors are registered before login, so none of the sale's events is missed.
        GenericTill.logIn(events, login, "11", "1234");

        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.addItem("7790001000044", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // Compared as text, so the total must print with exactly two decimals.
        assertEquals("16.95", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        // The payment of 20 covers the 16.95 total.
        GenericTill.payInCash(events, sales, payments, "20");

        // Read only after payInCash returns, so the receipt is expected to be complete by then.
        String printed = new String(Files.readAllBytes(paper.toPath()), "ISO-8859-1");
        // The printed text is the assertion message, so a failure shows the whole receipt.
        assertTrue(printed, printed.indexOf("16.95") > 0);
        assertTrue(printed, printed.indexOf("14.00") < 0);
    }
}
