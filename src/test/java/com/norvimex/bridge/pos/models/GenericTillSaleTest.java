/*
 * Drives the generic till's login, selection, sales and payments models, each built by one
 * BridgeCoreModelBuilder, through whole sessions, and checks the outcome through events, ticket
 * totals and the TLOG files left in a temporary folder. Each test first registers handlers that
 * put the models' events on the shared events queue, then waits on that queue with LabTill.next
 * for each step's event. This keeps the calls in the till's order: start or log in, set the sale
 * option, add items, select payment, pay, log off. Two tests put the keyboard SalesView or
 * PaymentsView and its presenter in front of a model and feed them key messages built by the
 * helpers at the end.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.payment.PaymentsPresenter;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountVoidedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.payments.PaymentsView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A cash sale on the generic till's models as its model builder joins them, over the lab store's
 * files shipped in src/main/config/data/4690: start, a wrong password, login, a sale of an item
 * keyed twice and one with a quantity, total, cash with change, the TLOG written, logoff.
 */
public class GenericTillSaleTest {

    /**
     * JUnit makes a fresh folder before each test and deletes it after, so the TLOG files read
     * from its root are only those of the running test.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * Shared by every handler a test registers. JUnit builds a new instance for each test method,
     * so the queue starts empty each time. The raw type holds events of any class, and the casts
     * on LabTill.next's result show it hands back the event of the class asked for.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void cashSaleWithChangeIsWrittenToTheTlog() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        // The handlers are registered before GenericTill.start, so no event of the session is
        // fired before it can be collected.
        login.whenLoginFailed(LabTill.collect(events, LoginFailedEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        // the customer's line display (ExternalDisplayPresenter) shows what the model sends it
        final BlockingQueue display = new LinkedBlockingQueue();
        // The display's messages go on their own queue, each kept as the text of its line
        // messages, and are polled apart from the events.
        sales.whenShowExternalDisplayMessages(new EventHandler(ShowExternalDisplayMessagesEvent.class) {
            public void handle(Event e) {
                display.add(((ShowExternalDisplayMessagesEvent) e).getCommand().getLineMessages().toString());
            }
        });

        GenericTill.start(events, login);

        // The wrong password must come back as a LoginFailedEvent with the user message, and the
        // next call with the right password must still log in.
        login.login("11", "9999");
        assertEquals("Usuario o contrase\u00f1a inv\u00e1lidos", ((LoginFailedEvent) LabTill.next(events, LoginFailedEvent.class)).getMessage());
        login.login("11", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);

        // the transaction menu's option 1 is the sale
        sales.setOptionId(Integer.valueOf(1));
        // Keyed entry of one code; the empty map passes no extra entry data.
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        String lines = "";
        // Skips earlier display messages until the item's line. Each poll waits at most 30 seconds
        // and returns null on timeout, which ends the loop and fails the assertNotNull below.
        while (lines != null && !lines.startsWith("[AGUA MINERAL 1L")) {
            lines = (String) display.poll(30, TimeUnit.SECONDS);
        }
        assertNotNull("the item is not on the line display", lines);
        // The line must end with the price 1.50 shown for the item.
        assertTrue(lines, lines.endsWith("1.50]"));
        // The same code again, so the ticket carries the item twice.
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // The quantity is set before the next addItem and applies to that item, giving three units
        // of the second code.
        sales.setItemQuantity("3");
        sales.addItem("7790001000037", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // The total covers two units of the first code and three of the second.
        assertEquals("10.24", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());

        // With a null argument this call moves the sale on to payment, as the awaited
        // TransactionPaymentSelectedEvent shows.
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // option 1 of the payments is the cash tender
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        // paid: the payments presenter finishes the transaction
        payments.finishTransaction();
        // The change is 20 - 10.24 = 9.76.
        assertEquals("9.76", ((ShowChangeMessageEvent) LabTill.next(events, ShowChangeMessageEvent.class)).getChange());

        // Only the folder's top level is listed; read gives empty text for directories, so they
        // never match. If several files hold a ticket, the last one listed is kept.
        File[] tlogs = folder.getRoot().listFiles();
        String sale = null;
        for (int i = 0; i < tlogs.length; i++) {
            String text = read(tlogs[i]);
            if (text.indexOf("<tlog type=\"ticket\"") >= 0) {
                sale = text;
            }
        }
        assertNotNull("no ticket in the TLOG", sale);
        // The ticket's total attribute must match the 10.24 the model computed.
        assertTrue(sale, sale.indexOf("total=\"10.24\"") > 0);

        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);
    }

    /**
     * A stop and a new start (this process's store cache of terminal 1 dropped): the numbers go on
     * from the terminal's state kept in the store's files, so each sign-on and sign-off keeps its TLOG.
     */
    @Test
    public void numbersGoOnAfterARestart() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        GenericTill.logIn(events, (LoginModel) builder.createLoginModel(), "11", "1234");
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);

        // Drops only this process's cached state of terminal 1, so the second builder must take
        // the terminal's numbers from the store's files.
        Cache.getInstance().freeTerminal(Integer.valueOf(1));
        BridgeCoreModelBuilder restarted = GenericTill.builder("restarted till");
        selection = (SelectionModel) restarted.createSelectionModel();
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        GenericTill.logIn(events, (LoginModel) restarted.createLoginModel(), "11", "1234");
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);
        // four TLOG files (1-<number>.xml, sent on or not) of four numbers in a row
        TreeSet numbers = new TreeSet();
        // Files.walk also goes into subfolders, so files moved on after sending are counted.
        // substring(2, length - 4) cuts the leading 1- and the .xml, e.g. 1-42.xml gives 42.
        for (Object f : Files.walk(folder.getRoot().toPath()).filter(Files::isRegularFile).toArray()) {
            String name = ((Path) f).getFileName().toString();
            numbers.add(Integer.valueOf(name.substring(2, name.length() - 4)));
        }
        // Two sessions, each with a sign-on and a sign-off TLOG, give four distinct numbers. With
        // four in the TreeSet, last = first + 3 holds only if they run without a gap, e.g. 42 to
        // 45.
        assertEquals(4, numbers.size());
        assertEquals(((Integer) numbers.first()).intValue() + 3, ((Integer) numbers.last()).intValue());
    }

    /**
     * An item discount on the sale screen as the till joins it (keyboard SalesView, SalesPresenter,
     * SalesModel): the percentage key on row 1, its value, then the discount voided on its prompt.
     */
    @Test
    public void itemDiscountOnTheSaleScreenAndItsVoid() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        sales.whenAddItemTaskFinished(LabTill.collect(events, AddItemTaskFinishedEvent.class));
        sales.whenItemDiscountApplied(LabTill.collect(events, ItemDiscountAppliedEvent.class));
        sales.whenItemDiscountVoided(LabTill.collect(events, ItemDiscountVoidedEvent.class));
        // The keyboard screen over a simple device translator; the presenter built next joins it
        // to the sales model, so keys passed to screen.listen reach the model.
        SalesView screen = new SalesView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        new SalesPresenter(GenericTill.application(new ArrayList(), new ArrayList()), sales, screen);
        GenericTill.logIn(events, login, "11", "1234");

        sales.setOptionId(Integer.valueOf(1));
        // The item code in the display field with key 1 adds the item; the row is empty because no
        // ticket row is chosen yet.
        screen.listen(keys("7790001000044", "", 1));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        // Row 1 with key 9, then the value 10 entered on the next message, applies the item
        // discount.
        screen.listen(keys("", "1", 9));
        screen.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "10")}));
        LabTill.next(events, ItemDiscountAppliedEvent.class);
        // The discounted total is 13.61; the void below brings back 15.13, which is 1.52 more.
        assertEquals("13.61", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        screen.listen(keys("", "1", 9));
        // This key sequence, sent on the discount's prompt, voids the discount instead of giving
        // it a value.
        screen.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(27, "")}));
        LabTill.next(events, ItemDiscountVoidedEvent.class);
        assertEquals("15.13", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    /**
     * A checked mistake on the payment screen: a cash amount that is not a number is refused
     * with its message (the payments presenter hands the task's error to the application), and the
     * screen then takes the cash option and a right amount, which pays the sale.
     */
    @Test
    public void aCashAmountThatIsNoNumberIsRefusedAndARightOnePays() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        // Receives what the application is handed to show. The payments presenter puts the task's
        // error here among other objects.
        BlockingQueue shown = new LinkedBlockingQueue();
        PaymentsView screen = new PaymentsView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        new PaymentsPresenter(GenericTill.application(new ArrayList(), shown), payments, screen);
        GenericTill.logIn(events, login, "11", "1234");
        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // The payment form is filled from the model's terminal state before the screen takes keys.
        screen.updateForm(payments.getTerminalRepresentation());

        // Option 1, the cash tender, then an amount that is not a number.
        screen.listen(enter("1"));
        screen.listen(enter("abc"));
        Object refused = shown.poll(30, TimeUnit.SECONDS);
        // Other objects shown before the error are skipped; a 30 second timeout leaves null.
        while (refused != null && !(refused instanceof Exception)) {
            refused = shown.poll(30, TimeUnit.SECONDS);
        }
        assertEquals("Importe de pago inv\u00e1lido", ((Exception) refused).getMessage());
        screen.listen(enter("1"));
        screen.listen(enter("20"));
        // 20 tendered against this one-item sale leaves 18.18 in change.
        assertEquals("18.18", ((ShowChangeMessageEvent) LabTill.next(events, ShowChangeMessageEvent.class)).getChange());
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);
    }

    /**
     * One key sequence with key 1 carrying the typed data, which is how these tests enter an
     * option or an amount.
     */
    private static MessageBean enter(String data) {
        return GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, data)});
    }

    /** The sale screen's fields (item code, ticket row), then the key. */
    private static MessageBean keys(String code, String row, int key) {
        // Both fields are sent with every key, empty when unused, so each message sets the
        // screen's fields before its key.
        return GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("ARTI_DISPLAY2_TXT", 0, code),
                new KeySequence("ARTI_TICKET_TABLE", 0, row), new KeySequence(key, "")});
    }

    /**
     * Decodes as ISO-8859-1, which maps each byte to one char, so ASCII tags and attributes are
     * found by indexOf whatever the encoding of the rest of the text.
     */
    private static String read(File file) throws Exception {
        // listFiles can return subfolders; they count as empty text.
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
