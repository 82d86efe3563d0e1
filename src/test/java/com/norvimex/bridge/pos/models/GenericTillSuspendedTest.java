package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.representations.SuspendedTransactionData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Suspended transactions on the generic till over the lab store's suspended-transaction files
 * (SUSPCTL.DAT, SUSPLOG.DAT: terminal 2 number 15, terminal 1 number 7): the search by terminal,
 * the resume of terminal 2's sale (a number it does not have is refused), and a sale suspended,
 * whose TLOG is written with the suspended flag.
 */
public class GenericTillSuspendedTest {

    private static final File DATA = new File("src/main/config/data/4690");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private final Map files = new HashMap();

    private final Properties previous = new Properties();

    @Before
    public void keepTheLabData() throws Exception {
        LabTill.keep(DATA, files, false);
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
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
        if (e instanceof TaskExecutionErrorEvent && expected != TaskExecutionErrorEvent.class) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void saleOfAnotherTerminalIsFoundAndResumed() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        FindSuspendedTransactionsModel find = (FindSuspendedTransactionsModel) builder.createFindSuspendedTransactionsModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        find.whenFindSuspendedTransactionsSuccessful(collect(FindSuspendedTransactionsSuccessfulEvent.class));
        selection.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        selection.whenResumeTransactionSuccessful(collect(ResumeTransactionSuccessfulEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));
        sales.whenSuspendTransactionSuccessful(collect(SuspendTransactionSuccessfulEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("91", "9999");
        next(LoginSuccessfulEvent.class);

        // no number typed: any transaction of the terminal
        find.findSuspendedTransaction("2", "", 0, 10);
        next(FindSuspendedTransactionsSuccessfulEvent.class);
        FindSuspendedTransactionsRepresentation found = find.getFindSuspendedTransactionsRepresentation();
        assertEquals(1, found.getSuspendedTransactionDataList().size());
        SuspendedTransactionData suspended = (SuspendedTransactionData) found.getSuspendedTransactionDataList().get(0);
        assertEquals(15, suspended.getNumberTransaction());
        assertEquals("4.25", suspended.getAmount().toString());

        selection.resumeTransaction("2", "16");
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class);
        assertEquals("Sin transacciones a reanudar", refused.getException().getMessage());

        selection.resumeTransaction("2", "15");
        next(ResumeTransactionSuccessfulEvent.class);
        TicketData ticket = sales.getTerminalRepresentation().getSessionData().getTicket();
        assertEquals(2, ticket.getItems().size());

        sales.addItem("7790001000037", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        sales.suspendTransaction();
        next(SuspendTransactionSuccessfulEvent.class);
        File[] tlogs = folder.getRoot().listFiles();
        String suspendedTlog = null;
        for (int i = 0; i < tlogs.length; i++) {
            if (tlogs[i].isFile()) {
                String text = new String(Files.readAllBytes(tlogs[i].toPath()), "ISO-8859-1");
                if (text.indexOf("status=\"4\"") > 0) {
                    suspendedTlog = text;
                }
            }
        }
        assertNotNull("no suspended transaction in the TLOG", suspendedTlog);
    }
}
