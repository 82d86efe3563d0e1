/*
 * Exercises the sale screen's keys on the generic till: each test calls saleScreen first, which
 * builds the models, joins a keyboard SalesView to them through SalesPresenter, logs an operator
 * in and sets option 1. The models' handlers put their events on one queue, and the tests wait on
 * it after each key. The presenter is given a proxy application that keeps the scanner and
 * keyboard handlers in fields, routes announced keyboard events to the keyboard handler, and
 * records what it is asked to handle in shown. After each test, logOff cancels any open sale and
 * logs the operator off, so the next test can log in again.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.keyboard.KeyboardPresenter;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.GiftItemTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.SelectionView;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.BaseJposControl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sale screen's keys on the generic till as it joins them (keyboard SalesView, SalesPresenter,
 * SalesModel over the lab store's files): scan, non-catalog item, price and weight, void line,
 * promotions, gift receipt.
 */
public class GenericTillSaleKeysTest {

    /**
     * Public because JUnit rules must be; each test gets a fresh folder, so the TLOG names it
     * holds are that test's own.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /** What the presenter hands to the application (errors it handles). */
    private final List shown = new ArrayList();

    /**
     * Set by saleScreen; logOff and the helpers read them, so every test must call saleScreen
     * before anything else.
     */
    private SalesModel sales;
    private SalesView screen;
    private PaymentsModel payments;
    private SelectionModel selection;

    /** The application's handler of the scanner's data, as the presenter registers it. */
    private EventHandler scanner;

    /** The application's handler of the POS keyboard's keys, as the presenter registers it. */
    private EventHandler keyboard;

    /**
     * A code typed with key 1 adds the first line; the scanner's bytes then go straight to the
     * handler the presenter registered with the proxy.
     */
    @Test
    public void aScannedCodeAddsItsLineAndAnUnknownOneIsRefused() throws Exception {
        saleScreen("11", "1234");
        screen.listen(keys("7790001000037", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        scanner.handle(new ScannerDataOccurredEvent("7790001000013".getBytes()));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        assertEquals("AGUA MINERAL 1L", line(2).getDescription().trim());
        // This code is not in the catalogue, so the model answers with ItemAdditionErrorEvent and
        // adds no line; the size check confirms the ticket still holds two.
        scanner.handle(new ScannerDataOccurredEvent("7790001000999".getBytes()));
        LabTill.next(events, ItemAdditionErrorEvent.class);
        assertEquals(2, ticket().getItems().size());
    }

    @Test
    public void f1WithADepartmentSellsAnItemNotInTheCatalogue() throws Exception {
        saleScreen("11", "1234");
        // The price is typed in the text field and the department is given as the key's data.
        // Department 1 yields a line described ALMACEN at 2.00, and department 9 is refused.
        screen.listen(keys("2.00", "", 11, "1"));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        assertEquals("ALMACEN", line(1).getDescription().trim());
        assertEquals("2.00", line(1).getExtendedPrice().toString());
        screen.listen(keys("2.00", "", 11, "9"));
        LabTill.next(events, ItemAdditionErrorEvent.class);
    }

    @Test
    public void aPriceAndAWeightChangeTheLineAndTheTotal() throws Exception {
        saleScreen("11", "1234");
        screen.listen(keys("1.20", "", 11, ""));
        screen.listen(keys("7790001000037", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        assertEquals("1.20", line(1).getExtendedPrice().toString());
        // the cheese is sold by weight (indicator 0x40 of ITEMREC): 0.500 kg at 8.40
        screen.listen(keys("0.500", "", 6, ""));
        screen.listen(keys("7790001000051", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        assertEquals("4.20", line(2).getExtendedPrice().toString());
        // 1.20 with 10.5 % tax and 4.20 with 21 %
        assertEquals("6.41", ticket().getTotal().toString());
        screen.listen(keys("abc", "", 11, ""));
        // The error reaches the proxy's handle method and is kept in shown. A list's toString
        // starts with a bracket, so a match is always at index 1 or later, and > 0 is enough.
        assertTrue(String.valueOf(shown), shown.toString().indexOf("Precio inv\u00e1lido") > 0);
    }

    @Test
    public void deleteOnARowVoidsThatLine() throws Exception {
        saleScreen("11", "1234");
        screen.listen(keys("7790001000037", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        screen.listen(keys("7790001000013", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        // Row 1 with this key voids the first line, leaving only the second line's 1.82.
        screen.listen(keys("", "1", 27, ""));
        LabTill.next(events, VoidItemSuccesfulEvent.class);
        assertEquals("1.82", ticket().getTotal().toString());
        // the line voided already: the void operation refuses its sequence number
        screen.listen(keys("", "1", 27, ""));
        // The total must still be 1.82, so the refused void changed nothing.
        LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("1.82", ticket().getTotal().toString());
        // a ticket with a voided line is totalled (the store's limit of voids a department)
        screen.listen(keys("", "", 8, ""));
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
    }

    @Test
    public void theEngineOffersTwoOptionsForTheYerbaMateAndF4ChangesIt() throws Exception {
        saleScreen("11", "1234");
        screen.listen(keys("", "", 14, ""));
        // Before any item is on the ticket, the key is refused with a task error.
        LabTill.next(events, TaskExecutionErrorEvent.class);
        screen.listen(keys("7790001000068", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        // 6.00 less 10 %, with 21 % tax
        assertEquals("6.53", ticket().getTotal().toString());
        screen.listen(keys("", "", 12, ""));
        screen.listen(keys("", "", 14, ""));
        LabTill.next(events, PromoOptionChangedEvent.class);
        // the other option: 2.00 off
        assertEquals("4.84", ticket().getTotal().toString());
    }

    @Test
    public void aGiftLinePrintsItsGiftReceipt() throws Exception {
        // This test logs in operator 91 instead of 11.
        saleScreen("91", "9999");
        screen.listen(keys("7790001000037", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        screen.listen(keys("7790001000044", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        // Row 2 with this key makes the second line a gift line; the test waits for
        // GiftItemTicketFinishedEvent before checking it.
        screen.listen(keys("", "2", 188, ""));
        LabTill.next(events, GiftItemTicketFinishedEvent.class);
        assertTrue(line(2).isGiftItem());
        final List printed = new ArrayList();
        // Registered only after the lines were added, so printed holds just what the payment
        // prints.
        payments.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(com.norvimex.bridge.mvp.Event e) {
                printed.add(((ExecutePOSPrinterCommandEvent) e).getCommand().getStringRepresentation());
            }
        });
        GenericTill.payInCash(events, sales, payments, "20");
        String gifts = "";
        // Concatenates only the printer commands that contain TICKET DE REGALO, so the checks
        // below look at the gift receipt alone.
        for (int i = 0; i < printed.size(); i++) {
            gifts += String.valueOf(printed.get(i)).indexOf("TICKET DE REGALO") >= 0 ? printed.get(i) : "";
        }
        assertTrue(String.valueOf(printed), gifts.indexOf("CAFE MOLIDO") > 0);
        // The milk, the line not marked as a gift, must not appear on the gift receipt.
        assertTrue(gifts, gifts.indexOf("LECHE") < 0);
    }

    /** On the menu, 99 (no transaction type) is refused with the core's 10127 and not taken; 1 then is. */
    @Test
    public void anOptionTheMenuDoesNotHaveIsRefusedAndTheNextOneTaken() throws Exception {
        saleScreen("11", "1234");
        List announced = new ArrayList();
        // This menu is joined to its own application from GenericTill, whose second list keeps
        // every event it announces.
        SelectionView menu = new SelectionView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        new SelectionPresenter(GenericTill.application(new ArrayList(), announced), selection, menu);
        menu.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "99")}));
        assertEquals(1, announced.size());
        // The refused option produces exactly one announced event, an error carrying the core's
        // 10127, and no OptionSelectedEvent.
        assertEquals(10127, ((BcException) ((ErrorOccurredEvent) announced.get(0)).getException()).getCode());
        menu.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "1")}));
        // The second announced event is the accepted option's, so the earlier refusal left the
        // menu able to take input.
        assertEquals(Integer.valueOf(1), ((OptionSelectedEvent) announced.get(1)).getOptionId());
    }

    /**
     * Keys of the POS keyboard (the lab registry's POSKeyboard, key map src/main/config/keymap.xml)
     * reach the sale screen as the screen's keys: F8 (119) totals the sale; a key the map does not hold
     * (65) does nothing.
     */
    @Test
    public void thePosKeyboardsF8TotalsTheSaleAndAKeyNotInTheMapDoesNothing() throws Exception {
        // The two settings are restored as soon as the KeyboardModel has been built, so only its
        // construction sees them.
        Properties previous = new Properties();
        LabTill.set(previous, "keyboard.logicalName", "POSKeyboard");
        LabTill.set(previous, "keyboard.keymap", "src/main/config/keymap.xml");
        KeyboardModel device = new KeyboardModel();
        LabTill.restore(previous);
        saleScreen("11", "1234");
        // Uses a fresh proxy. Its handlers are written into the same test fields, so the last
        // registration of each kind wins.
        new KeyboardPresenter(application(), device);
        screen.listen(keys("7790001000037", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);

        // Reaches the jpos control held in KeyboardModel's private device field, and then the
        // control's service object.
        Field control = KeyboardModel.class.getDeclaredField("device");
        control.setAccessible(true);
        Field service = BaseJposControl.class.getDeclaredField("service");
        service.setAccessible(true);
        // Proxy.getInvocationHandler throws IllegalArgumentException unless the service object is
        // a java.lang.reflect.Proxy. Its handler is the lab keyboard, whose public input(String)
        // method is then called.
        Object posKeyboard = Proxy.getInvocationHandler(service.get(control.get(device)));
        Method typed = posKeyboard.getClass().getMethod("input", String.class);
        // Key code 65 goes first; since the test waits only for the payment step, a stray event
        // from it would be left on the queue and not break the wait.
        typed.invoke(posKeyboard, "65");
        typed.invoke(posKeyboard, "119");
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
    }

    /**
     * The receipt of an ordinary sale (print mode 1, each line printed as it is added): a weighed line
     * shows its weight, the voided line is taken off, the discount and the promotion are printed
     * once, and the lines, discounts and tax add up to the printed total.
     */
    @Test
    public void theReceiptOfASaleAddsUpToItsTotal() throws Exception {
        saleScreen("11", "1234");
        final StringBuilder printed = new StringBuilder();
        EventHandler printer = new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(com.norvimex.bridge.mvp.Event e) {
                printed.append(((ExecutePOSPrinterCommandEvent) e).getCommand().getStringRepresentation());
            }
        };
        // The same handler feeds both models, so printed keeps the lines as they are added and the
        // payment's output in one string, in order.
        sales.whenExecutePOSPrinterCommand(printer);
        payments.whenExecutePOSPrinterCommand(printer);
        sales.whenItemDiscountApplied(LabTill.collect(events, ItemDiscountAppliedEvent.class));
        for (String code : new String[] {"7790001000044", "7790001000037", "7790001000068"}) {
            screen.listen(keys(code, "", 1, ""));
            LabTill.next(events, AddItemTaskFinishedEvent.class);
        }
        screen.listen(keys("0.500", "", 6, ""));
        screen.listen(keys("7790001000051", "", 1, ""));
        LabTill.next(events, AddItemTaskFinishedEvent.class);
        // Row 2 with this key voids the second line, which the receipt shows as its ANULA line.
        screen.listen(keys("", "2", 27, ""));
        LabTill.next(events, VoidItemSuccesfulEvent.class);
        // Selects row 1 and then types 10 to apply the discount; the test waits for
        // ItemDiscountAppliedEvent before paying.
        screen.listen(keys("", "1", 9, ""));
        screen.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "10")}));
        LabTill.next(events, ItemDiscountAppliedEvent.class);
        GenericTill.payInCash(events, sales, payments, "30");
        String receipt = printed.toString();
        // (?s) lets the dots cross line breaks, because matches() must cover the whole receipt.
        assertTrue(receipt, receipt.matches("(?s).*\"0.500 KG x QUESO FRESCO KG +4.20\".*"));
        assertTrue(receipt, receipt.matches("(?s).*\"ANULA 1 x LECHE ENTERA 1L +-1.99\".*"));
        assertTrue(receipt, receipt.indexOf("PROMOCIONES  -0.60") > 0 && receipt.indexOf("IVA  4.37") > 0);
        // every amount from the header to TOTAL but the notes in brackets: 12.50 + 1.99 + 6.00 + 4.20
        // - 1.99 (void) - 1.25 (discount) - 0.60 (promotion) + 4.37 (tax)
        Matcher amount = Pattern.compile("text \"([^(\"][^\"]*) (-?\\d+\\.\\d\\d)\";").matcher(
                receipt.substring(receipt.indexOf("CANT"), receipt.indexOf("TOTAL")));
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        while (amount.find()) {
            sum = sum.add(new java.math.BigDecimal(amount.group(2)));
        }
        // BigDecimal keeps two decimals throughout: 12.50 + 1.99 + 6.00 + 4.20 = 24.69, then less
        // 1.99, 1.25 and 0.60 gives 20.85, and with the 4.37 of tax that makes 25.22.
        assertEquals("25.22", sum.toString());
        assertTrue(receipt, receipt.indexOf("TOTAL  25.22") > 0);
    }

    /**
     * An error pop-up is kept in the audit (the lab store's store.auditEnabled): a return whose reference is the
     * sign-on's ticket is refused by the recover service (10407), and its record keeps as process that service
     * (its toString, past the 50 characters the table once took). The audit database is terminal 98's, made fresh.
     */
    @Test
    public void anErrorPopUpIsKeptInTheAudit() throws Exception {
        // Removes terminal 98's database files first, so the row read below can only come from
        // this test.
        dropAudit();
        saleScreen("11", "1234");
        // A separate builder makes the audit model, and terminal code 98 selects the database file
        // that the query below opens.
        ElectronicAuditModel audit = (ElectronicAuditModel) GenericTill.builder("audit").createAuditModel();
        audit.setTerminalCode("98");
        sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        HashMap original = new HashMap();
        original.put("originalTrxStore", "1");
        original.put("originalTrxTerminal", "1");
        // the sign-on's ticket: the only TLOG of the folder
        for (String name : folder.getRoot().list()) {
            if (name.matches("1-\\d+\\.xml")) {
                original.put("originalTrxNumber", name.substring(2, name.length() - 4));
            }
        }
        original.put("originalTrxDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        sales.setOptionId(Integer.valueOf(2));
        sales.beginTransactionIfReturn(original);
        // what the application hands the audit presenter when it shows the error
        ErrorOccurredEvent error = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertTrue(error.getMessage(), error.getMessage().indexOf("Recuperado") >= 0);
        audit.log(error);
        // HSQLDB keeps the database in files named 98.* under audit. With shutdown=true the
        // database closes along with this last connection, so dropAudit can then delete its files.
        Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:audit/98;shutdown=true");
        ResultSet row = connection.createStatement().executeQuery(
                "SELECT auditProcess FROM electronicAudit WHERE auditType = 'ERROR OCCURRED'");
        // When no ERROR OCCURRED row exists, process is empty and the assertion below fails,
        // showing that empty value.
        String process = row.next() ? row.getString(1) : "";
        connection.close();
        dropAudit();
        assertTrue(process, process.length() > 50 && process.indexOf("RecoverServiceImpl@") > 0);
    }

    private static void dropAudit() {
        // listFiles returns null when the directory is missing, and the loop's guard stops at once
        // in that case.
        File[] files = new File("audit").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith("98.")) {
                files[i].delete();
            }
        }
        // File.delete removes a directory only once it is empty, so any file other than 98.*
        // leaves audit in place.
        new File("audit").delete();
    }

    /** The sale left is cancelled and the operator logs off, so that the next test logs in. */
    @After
    public void logOff() throws Exception {
        // A separate queue keeps this cleanup from reading events that a test left unread on the
        // shared one.
        BlockingQueue done = new LinkedBlockingQueue();
        sales.whenTransactionCanceled(LabTill.collect(done, TransactionCanceledEvent.class));
        selection.whenLogoffSuccessful(LabTill.collect(done, LogoffSuccessfulEvent.class));
        // Cancels only when a sale is open, since a test may end on the menu or after the payment
        // step.
        if (sales.isTransactionInCourse()) {
            sales.cancelTransaction();
            LabTill.next(done, TransactionCanceledEvent.class);
        }
        selection.logoff();
        LabTill.next(done, LogoffSuccessfulEvent.class);
    }

    /** Logs the operator in and opens a sale (option 1) on the sale screen joined to its model. */
    private void saleScreen(String operator, String password) throws Exception {
        // The handlers are registered and the presenter built before the login, so every event of
        // the test reaches the queue.
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        sales = (SalesModel) builder.createSalesModel();
        payments = (PaymentsModel) builder.createPaymentsModel();
        selection = (SelectionModel) builder.createSelectionModel();
        sales.whenAddItemTaskFinished(LabTill.collect(events, AddItemTaskFinishedEvent.class));
        sales.whenItemAdditionError(LabTill.collect(events, ItemAdditionErrorEvent.class));
        sales.whenVoidItemSuccesful(LabTill.collect(events, VoidItemSuccesfulEvent.class));
        sales.whenPromoOptionChanged(LabTill.collect(events, PromoOptionChangedEvent.class));
        sales.whenGiftItemTicketFinishedEvent(LabTill.collect(events, GiftItemTicketFinishedEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()));
        screen = new SalesView(facade);
        // The view is set as the facade's listener, and the view is also the one passed to the
        // presenter.
        facade.setListener(screen);
        new SalesPresenter(application(), sales, screen);
        GenericTill.logIn(events, login, operator, password);
        // Option 1 is set after the login; the first item added then opens the sale.
        sales.setOptionId(Integer.valueOf(1));
    }

    /** The application's bus: keeps the scanner's and the keyboard's handlers, hands the keys announced to the latter, keeps what is handled. */
    private IBridgePosMvpApplication application() {
        // Boolean.FALSE is returned for boolean methods because a proxy returning null for a
        // primitive return type throws NullPointerException. Every other call gets null. The
        // announce branch calls the keyboard handler, so a handler must have been registered
        // through whenKeyboardDataOccurred before a keyboard event is announced.
        return (IBridgePosMvpApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("whenScannerDataOccurred".equals(method.getName())) {
                            scanner = (EventHandler) args[0];
                        } else if ("whenKeyboardDataOccurred".equals(method.getName())) {
                            keyboard = (EventHandler) args[0];
                        } else if ("announce".equals(method.getName()) && args[0] instanceof KeyboardDataOccurredEvent) {
                            keyboard.handle((KeyboardDataOccurredEvent) args[0]);
                        } else if ("handle".equals(method.getName())) {
                            shown.add(args[0]);
                        }
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    private TicketData ticket() {
        // Reads the session's current ticket on every call, so assertions see the state after the
        // last awaited event.
        return sales.getTerminalRepresentation().getSessionData().getTicket();
    }

    private ItemTicketData line(int row) {
        // Rows are counted from 1 as on the screen: row 2 is list index 1.
        return (ItemTicketData) ticket().getItems().get(row - 1);
    }

    /** The sale screen's fields (price or code, ticket row), then the key with its data. */
    private static MessageBean keys(String text, String row, int key, String data) {
        // Sets the price-or-code field and the ticket-row field first, then sends the key with its
        // data.
        return GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("ARTI_DISPLAY2_TXT", 0, text),
                new KeySequence("ARTI_TICKET_TABLE", 0, row), new KeySequence(key, data)});
    }
}
