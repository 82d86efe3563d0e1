package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A cash sale on the generic till's models as its model builder joins them, over the lab store's
 * files shipped in src/main/config/data/4690: start, a wrong password, login, a sale of an item
 * keyed twice and one with a quantity, total, cash with change, the TLOG written, logoff.
 */
public class GenericTillSaleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private String previousTlogDirectory;

    @Before
    public void writeTheTlogToATemporaryFolder() {
        previousTlogDirectory = System.getProperty("tlogDirectory");
        System.setProperty("tlogDirectory", folder.getRoot().getAbsolutePath());
    }

    @After
    public void restore() {
        if (previousTlogDirectory == null) {
            System.clearProperty("tlogDirectory");
        } else {
            System.setProperty("tlogDirectory", previousTlogDirectory);
        }
    }

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(30, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void cashSaleWithChangeIsWrittenToTheTlog() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginFailed(collect(LoginFailedEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
        payments.whenShowChangeMessage(collect(ShowChangeMessageEvent.class));
        selection.whenLogoffSuccessful(collect(LogoffSuccessfulEvent.class));
        // the customer's line display (ExternalDisplayPresenter) shows what the model sends it
        final BlockingQueue display = new LinkedBlockingQueue();
        sales.whenShowExternalDisplayMessages(new EventHandler(ShowExternalDisplayMessagesEvent.class) {
            public void handle(Event e) {
                display.add(((ShowExternalDisplayMessagesEvent) e).getCommand().getLineMessages().toString());
            }
        });

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);

        login.login("11", "9999");
        assertEquals("Usuario o contrase\u00f1a inv\u00e1lidos", ((LoginFailedEvent) next(LoginFailedEvent.class)).getMessage());
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        // the transaction menu's option 1 is the sale
        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        String lines = "";
        while (lines != null && !lines.startsWith("[AGUA MINERAL 1L")) {
            lines = (String) display.poll(30, TimeUnit.SECONDS);
        }
        assertNotNull("the item is not on the line display", lines);
        assertTrue(lines, lines.endsWith("1.50]"));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        sales.setItemQuantity("3");
        sales.addItem("7790001000037", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        assertEquals("10.24", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());

        sales.validateVoidTransactionLimits(null);
        next(TransactionPaymentSelectedEvent.class);
        // option 1 of the payments is the cash tender
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        // paid: the payments presenter finishes the transaction
        payments.finishTransaction();
        assertEquals("9.76", ((ShowChangeMessageEvent) next(ShowChangeMessageEvent.class)).getChange());

        File[] tlogs = folder.getRoot().listFiles();
        String sale = null;
        for (int i = 0; i < tlogs.length; i++) {
            String text = read(tlogs[i]);
            if (text.indexOf("<tlog type=\"ticket\"") >= 0) {
                sale = text;
            }
        }
        assertNotNull("no ticket in the TLOG", sale);
        assertTrue(sale, sale.indexOf("total=\"10.24\"") > 0);

        selection.logoff();
        next(LogoffSuccessfulEvent.class);
    }

    private static String read(File file) throws Exception {
        if (file.isDirectory()) {
            return "";
        }
        FileInputStream in = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        in.read(data);
        in.close();
        return new String(data, "ISO-8859-1");
    }
}
