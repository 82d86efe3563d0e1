/*
 * Drives the generic till's sale, item-search, stock and suspended-sale screens end to end: each
 * test builds models from GenericTill's builder, joins them to keyboard views through their
 * presenters, then feeds the views key messages and waits on the events the models announce. A
 * proxy stands in for the application. It keeps the handlers registered through its when...
 * methods in a map keyed by event class and calls them when an event of that class is announced.
 * It also turns lock and unlock announcements into a flag that the tests poll before sending the
 * next key. Model collectors put events into one blocking queue, which the tests take from with
 * LabTill.next. The lab data is kept before each test and restored after it.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.findSuspendedTransactions.FindSuspendedTransactionsPresenter;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindPageSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.finditems.FindItemsPresenter;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.ReceivedPaymentsReportPresenter;
import java.util.concurrent.TimeUnit;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.SelectionView;
import com.norvimex.bridge.pos.views.gui.keyboard.FindItemsView;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;
import com.norvimex.bridge.pos.views.gui.popup.FindSuspendedTransactionsView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StoreServerStandIn;

/**
 * The generic till's find-items, related-items, stock and suspended-transaction screens as the till
 * joins them (keyboard views, their presenters on one application bus, the model builder's models over
 * the lab store's files): the item search opened from the sale, an item's related items sold from it;
 * an item's stock from the sale screen; a sale suspended by its key, then a suspended sale listed and
 * resumed.
 */
public class GenericTillFindScreensTest {

    /**
     * LabTill.keep takes this directory before each test and LabTill.restore takes it after,
     * together with files.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * A fresh folder per test, set as tlogDirectory, so the suspended-sale test scans only TLOG
     * files written by its own run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every LabTill.collect registered in a test, whatever the event class; the tests
     * name the class they expect when they call LabTill.next on it.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Filled by LabTill.keep and handed back to LabTill.restore.
     */
    private final Map files = new HashMap();

    /**
     * Passed to every LabTill.set and then to LabTill.restore, so each setting a test changes goes
     * through it.
     */
    private final Properties previous = new Properties();

    /**
     * One facade shared by every view the tests build.
     */
    private final POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()));

    /**
     * Event class to the list of EventHandlers registered through the proxy. The key is the exact
     * class, so an announced event reaches only handlers of its own class and none of its
     * superclasses.
     */
    private final Map handlers = new HashMap();

    /**
     * Returned by the proxy for every getConfiguration call.
     */
    private final BridgePosConfig configuration = new BridgePosConfig();

    /** The item search's screens and the sale's model, as searchFromTheSale joins them. */
    private SalesModel sales;

    /**
     * Set by searchFromTheSale, together with sales and find.
     */
    private SalesView sale;

    /**
     * Set by searchFromTheSale; its isShowing tells whether the search took the keys.
     */
    private FindItemsView find;

    /** The search's finished tasks. */
    private final BlockingQueue finished = new LinkedBlockingQueue();

    /** Whether the till holds the keys (its tasks still queued), as its lock-input screen does. */
    private volatile boolean inputLocked;

    /**
     * The application: each presenter's when... keeps its handler, announce hands an event to those
     * of its class; its configuration is the model builder's (no fiscal printer).
     */
    private final IBridgePosMvpApplication app = (IBridgePosMvpApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                // Branches are tried in order: configuration, handler registration, lock or
                // unlock, then dispatch. An announce of any class with no registered handler, and
                // any other method, falls through and does nothing.
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if ("getConfiguration".equals(method.getName())) {
                        return configuration;
                    } else if (method.getName().startsWith("when") && args != null && args[0] instanceof EventHandler) {
                        EventHandler handler = (EventHandler) args[0];
                        // The first handler of a class creates its list; later handlers are
                        // appended in registration order, which is also the order they run.
                        if (!handlers.containsKey(handler.getEventClass())) {
                            handlers.put(handler.getEventClass(), new ArrayList());
                        }
                        ((List) handlers.get(handler.getEventClass())).add(handler);
                    } else if ("announce".equals(method.getName()) && (args[0] instanceof LockInputEvent || args[0] instanceof UnlockInputEvent)) {
                        inputLocked = args[0] instanceof LockInputEvent;
                    } else if ("announce".equals(method.getName()) && handlers.containsKey(args[0].getClass())) {
                        // Dispatch runs over a copy, so a handler registered while an event is
                        // being handled is called only from the next announcement of that class
                        // on.
                        List registered = new ArrayList((List) handlers.get(args[0].getClass()));
                        for (int i = 0; i < registered.size(); i++) {
                            ((EventHandler) registered.get(i)).handle((Event) args[0]);
                        }
                    }
                    // A proxy returning null for a primitive boolean would throw
                    // NullPointerException, so boolean methods get false.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });

    @Before
    public void keepTheLabData() throws Exception {
        // Runs before the temporary folder is set as tlogDirectory, so the lab data is kept before
        // any setting changes.
        LabTill.keep(DATA, files, false);
        // The TLOGs of the test's transactions go to its temporary folder.
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
    }

    @After
    public void restore() throws Exception {
        // Runs after each test, even a failed one, so the next test starts from the same lab data
        // and settings.
        LabTill.restore(DATA, files, previous);
    }

    /** The sale screen and the item search it opens (Home), operator 11 logged in on a sale of the terminal given. */
    private void searchFromTheSale(String terminal) throws Exception {
        // A new builder per call, so each test has its own models.
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        sales = (SalesModel) builder.createSalesModel();
        FindItemsModel items = (FindItemsModel) builder.createFindItemsModel();
        sale = new SalesView(facade);
        find = new FindItemsView(facade);
        // The presenters are given app, the only bus here: what they register through its when...
        // methods lands in handlers, and what they announce goes through invoke.
        new SalesPresenter(app, sales, sale);
        new FindItemsPresenter(app, items, find);
        // The collectors are registered before logIn, so no event announced during the test is
        // missed.
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        items.whenFindItemsSuccessful(LabTill.collect(events, FindItemsSuccessfulEvent.class));
        items.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        // a search's task finishes once its presenter has listed what it found
        items.whenTaskFinished(LabTill.collect(finished, TaskFinishedEvent.class));
        // Login must succeed before the option id is set and before any key reaches the sale view.
        logIn(login, terminal, "11", "1234");
        sales.setOptionId(Integer.valueOf(1));
    }

    /** Home on the sale opens the search: a code lists its item, the detail key its related items, a row sells one. */
    @Test
    public void itemsFoundByCodeAndARelatedItemSoldFromTheSearch() throws Exception {
        // Each test starts a different terminal number (1, 5, 2, 3, 4).
        searchFromTheSale("1");
        sale.listen(saleKeys("7790001000044", "", 1));
        LabTill.next(events, ItemAddedEvent.class);

        // Both fields are empty: only the key 13 is sent to the sale view.
        sale.listen(saleKeys("", "", 13));
        assertTrue(find.isShowing());
        // Typed data with key 1 is searched as a code; the found list's first item is checked.
        find.listen(typed("7790001000044", 1));
        List found = ((FindItemsSuccessfulEvent) LabTill.next(events, FindItemsSuccessfulEvent.class)).getRepresentation().getItemData();
        // Waiting for the task to finish before typing again keeps the events of one search apart
        // from those of the next.
        LabTill.next(finished, TaskFinishedEvent.class);
        assertEquals("CAFE MOLIDO 500G", ((ItemData) found.get(0)).getDescription().trim());
        // An unknown code gives no FindItemsSuccessfulEvent: it fails the task with
        // TaskExecutionErrorEvent, and its message ends with the code that was typed.
        find.listen(typed("7790001000099", 1));
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("Art\u00edculo no encontrado: 7790001000099", refused.getException().getMessage());
        LabTill.next(finished, TaskFinishedEvent.class);

        // Row "1" with key 7 lists that row's related items, two of them here.
        find.listen(typed("1", 7));
        found = ((FindItemsSuccessfulEvent) LabTill.next(events, FindItemsSuccessfulEvent.class)).getRepresentation().getItemData();
        LabTill.next(finished, TaskFinishedEvent.class);
        assertEquals(2, found.size());
        find.listen(typed("1", 1));
        LabTill.next(events, ItemAddedEvent.class);
        List lines = sales.getTerminalRepresentation().getSessionData().getTicket().getItems();
        assertEquals("LECHE ENTERA 1L", ((ItemTicketData) lines.get(1)).getDescription().trim());
        // Polls, because the presenters may still be handling the event when the sale line is
        // added.
        assertTrue(showing(sale));
    }

    /**
     * A description is searched in the item database the store server's stand-in fills from ITEMREC:
     * one with no match lists none, LECHE its item, whose row is sold.
     */
    @Test
    public void itemsFoundByDescriptionInTheStoreServersItemDatabase() throws Exception {
        // Set before StoreServerStandIn.fillItems and before the builder is made in
        // searchFromTheSale, so both run after the change.
        LabTill.set(previous, "bcserver.db", new File(folder.getRoot(), "bcserver/db").getPath());
        StoreServerStandIn.fillItems();
        searchFromTheSale("5");

        sale.listen(saleKeys("", "", 13));
        assertTrue(find.isShowing());
        // A description with no match still ends in FindItemsSuccessfulEvent, with an empty list,
        // unlike an unknown code.
        find.listen(typed("YOGUR", 1));
        List found = ((FindItemsSuccessfulEvent) LabTill.next(events, FindItemsSuccessfulEvent.class)).getRepresentation().getItemData();
        LabTill.next(finished, TaskFinishedEvent.class);
        assertEquals(0, found.size());
        find.listen(typed("LECHE", 1));
        found = ((FindItemsSuccessfulEvent) LabTill.next(events, FindItemsSuccessfulEvent.class)).getRepresentation().getItemData();
        LabTill.next(finished, TaskFinishedEvent.class);
        assertEquals(1, found.size());
        assertEquals("LECHE ENTERA 1L", ((ItemData) found.get(0)).getDescription().trim());
        find.listen(typed("1", 1));
        LabTill.next(events, ItemAddedEvent.class);
        List lines = sales.getTerminalRepresentation().getSessionData().getTicket().getItems();
        assertEquals("LECHE ENTERA 1L", ((ItemTicketData) lines.get(0)).getDescription().trim());
        assertTrue(showing(sale));
    }

    /** The detail key with the code of the sale's item shows that item's stock; an item with no stock is refused. */
    @Test
    public void theStockOfALineIsShownFromTheSale() throws Exception {
        // These locals shadow the fields sales and sale; the fields stay unset in this test.
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        SalesView sale = new SalesView(facade);
        new SalesPresenter(app, sales, sale);
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenStockSuccessful(LabTill.collect(events, StockSuccessfulEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        logIn(login, "2", "11", "1234");
        sales.setOptionId(Integer.valueOf(1));
        sale.listen(saleKeys("7790001000044", "", 1));
        LabTill.next(events, ItemAddedEvent.class);

        // Sending the next key while the till still holds the keys could lose it, so the test
        // waits for the unlock.
        untilInputUnlocked();
        // The code is the one sold above; key 7 answers with StockSuccessfulEvent, and its first
        // stock row holds 22.
        sale.listen(saleKeys("7790001000044", "", 7));
        List rows = ((StockSuccessfulEvent) LabTill.next(events, StockSuccessfulEvent.class)).getRepresentation().getStockData();
        assertEquals(22, ((StockData) rows.get(0)).getQuantityInStock().intValue());
        // A code with no stock fails with a BcException whose code is GENERAL_STOCK_NOT_AVAIBLE.
        sale.listen(saleKeys("7790001000013", "", 7));
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE, ((BcException) refused.getException()).getCode());
    }

    /**
     * F11 suspends the sale (its TLOG has the suspended status); the search lists terminal 2's
     * suspended sale (none with number 16), and its row resumes it with its two lines.
     */
    @Test
    public void aSaleIsSuspendedAndASuspendedSaleListedAndResumed() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        FindSuspendedTransactionsModel suspended = (FindSuspendedTransactionsModel) builder.createFindSuspendedTransactionsModel();
        SalesView sale = new SalesView(facade);
        FindSuspendedTransactionsView list = new FindSuspendedTransactionsView(facade);
        // The selection presenter is needed here because ResumeTransactionSuccessfulEvent is
        // collected from the selection model.
        new SelectionPresenter(app, selection, new SelectionView(facade));
        new SalesPresenter(app, sales, sale);
        new FindSuspendedTransactionsPresenter(app, suspended, list);
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenSuspendTransactionSuccessful(LabTill.collect(events, SuspendTransactionSuccessfulEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        suspended.whenFindSuspendedTransactionsSuccessful(LabTill.collect(events, FindSuspendedTransactionsSuccessfulEvent.class));
        suspended.whenFindPageSuspendedTransactions(LabTill.collect(events, ShowFindPageSuspendedTransactionsEvent.class));
        selection.whenResumeTransactionSuccessful(LabTill.collect(events, ResumeTransactionSuccessfulEvent.class));
        // Terminal 3, operator 91.
        logIn(login, "3", "91", "9999");
        sales.setOptionId(Integer.valueOf(1));
        // One item is sold, so there is a sale open to suspend.
        sale.listen(saleKeys("7790001000037", "", 1));
        LabTill.next(events, ItemAddedEvent.class);

        untilInputUnlocked();
        // Key 17 with empty fields; the test waits for SuspendTransactionSuccessfulEvent and then
        // for the unlock before reading the TLOGs.
        sale.listen(saleKeys("", "", 17));
        LabTill.next(events, SuspendTransactionSuccessfulEvent.class);
        untilInputUnlocked();
        // Every entry in the temporary folder is read; a directory counts as empty text. Text is
        // decoded as ISO-8859-1, and the last file holding status="4" is kept.
        File[] tlogs = folder.getRoot().listFiles();
        String suspendedTlog = null;
        for (int i = 0; i < tlogs.length; i++) {
            String text = tlogs[i].isFile() ? new String(Files.readAllBytes(tlogs[i].toPath()), "ISO-8859-1") : "";
            if (text.indexOf("status=\"4\"") > 0) {
                suspendedTlog = text;
            }
        }
        assertNotNull("no suspended transaction in the TLOG", suspendedTlog);

        // the search the menu opens (the menu's ShowFindSuspendedTransactionsEvent), of terminal 2
        app.announce(new ShowFindSuspendedTransactionsEvent("2", "", 0, 10));
        LabTill.next(events, FindSuspendedTransactionsSuccessfulEvent.class);
        // Terminal 2, number 16 and key 1 give a page with no rows.
        list.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("SUSPENDIDA_TERMINAL_TXT", 0, "2"),
                new KeySequence("SUSPENDIDA_NUMERO_TXT", 0, "16"), new KeySequence(1, "")}));
        ShowFindPageSuspendedTransactionsEvent none = (ShowFindPageSuspendedTransactionsEvent) LabTill.next(events, ShowFindPageSuspendedTransactionsEvent.class);
        assertEquals(0, none.getRepresentation().getSuspendedTransactionDataList().size());
        // With the number empty the same search gives a page whose row 1 is then resumed with key
        // 1.
        list.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("SUSPENDIDA_TERMINAL_TXT", 0, "2"),
                new KeySequence("SUSPENDIDA_NUMERO_TXT", 0, ""), new KeySequence(1, "")}));
        LabTill.next(events, ShowFindPageSuspendedTransactionsEvent.class);
        list.listen(typed("1", 1));
        LabTill.next(events, ResumeTransactionSuccessfulEvent.class);
        // The resumed sale has two lines, while the sale suspended above on terminal 3 had one.
        assertEquals(2, sales.getTerminalRepresentation().getSessionData().getTicket().getItems().size());
        assertTrue(showing(sale));
    }

    /** Starts the terminal given (each test a terminal of its own: the store cache keeps who is in) and logs in. */
    /** The received-payments report (menu option 10) printed, the menu is shown again. */
    @Test
    public void theMenuComesBackAfterTheReceivedPaymentsReport() throws Exception {
        // Starts from a new builder and terminal 4; only login, selection and the report are
        // built.
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        // Receives a marker each time the menu's form is updated.
        final BlockingQueue menus = new LinkedBlockingQueue();
        // The view is subclassed so updateForm records a marker instead of drawing.
        new SelectionPresenter(app, (SelectionModel) builder.createSelectionModel(), new SelectionView(facade) {
            public void updateForm(TerminalRepresentation tr) {
                menus.add("SELECT_TRANSACTION_EVENT");
            }
        });
        new ReceivedPaymentsReportPresenter(app, builder.createReceivedPaymentsReportModel());
        logIn(login, "4", "91", "9999");
        // Cleared after login, so only a menu update that follows the report counts.
        menus.clear();

        app.announce(new OptionSelectedEvent(Integer.valueOf(10)));
        // poll returns null after 30 seconds without an update, which fails the assertion.
        assertEquals("SELECT_TRANSACTION_EVENT", menus.poll(30, TimeUnit.SECONDS));
    }

    /**
     * Registers the startup and login collectors on each call, then waits first for startup and
     * then for login to succeed.
     */
    private void logIn(LoginModel login, String terminal, String operator, String password) throws InterruptedException {
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.startup(terminal, null);
        LabTill.next(events, StartupSuccessfulEvent.class);
        login.login(operator, password);
        LabTill.next(events, LoginSuccessfulEvent.class);
    }

    /** Waits, as the cashier's keys wait, until the till has ended the tasks it queued. */
    private void untilInputUnlocked() throws InterruptedException {
        // At most 100 checks 100 ms apart, about 10 seconds; after that it returns without failing
        // even if the input is still locked.
        for (int i = 0; i < 100 && inputLocked; i++) {
            Thread.sleep(100);
        }
    }

    /** Whether the view has the keys (after the presenters still handling the event waited for). */
    private static boolean showing(SalesView view) throws InterruptedException {
        // At most 50 checks 100 ms apart, about 5 seconds; the result is the view's state after
        // the last check.
        for (int i = 0; i < 50 && !view.isShowing(); i++) {
            Thread.sleep(100);
        }
        return view.isShowing();
    }

    /** The sale screen's fields (item code, ticket row), then the key. */
    private static MessageBean saleKeys(String code, String row, int key) {
        // Three sequences in order: the code into ARTI_DISPLAY2_TXT, the row into
        // ARTI_TICKET_TABLE, then the key with no data.
        return GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("ARTI_DISPLAY2_TXT", 0, code),
                new KeySequence("ARTI_TICKET_TABLE", 0, row), new KeySequence(key, "")});
    }

    /** The data typed before the key, no field. */
    private static MessageBean typed(String data, int key) {
        // A single sequence carries both the key and its data.
        return GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(key, data)});
    }
}
