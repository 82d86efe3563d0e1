package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.representations.SuspendedTransactionData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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

    @Test
    public void saleOfAnotherTerminalIsFoundAndResumed() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        FindSuspendedTransactionsModel find = (FindSuspendedTransactionsModel) builder.createFindSuspendedTransactionsModel();
        find.whenFindSuspendedTransactionsSuccessful(LabTill.collect(events, FindSuspendedTransactionsSuccessfulEvent.class));
        selection.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        selection.whenResumeTransactionSuccessful(LabTill.collect(events, ResumeTransactionSuccessfulEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenSuspendTransactionSuccessful(LabTill.collect(events, SuspendTransactionSuccessfulEvent.class));

        GenericTill.logIn(events, login, "91", "9999");

        // no number typed: any transaction of the terminal
        find.findSuspendedTransaction("2", "", 0, 10);
        LabTill.next(events, FindSuspendedTransactionsSuccessfulEvent.class);
        FindSuspendedTransactionsRepresentation found = find.getFindSuspendedTransactionsRepresentation();
        assertEquals(1, found.getSuspendedTransactionDataList().size());
        SuspendedTransactionData suspended = (SuspendedTransactionData) found.getSuspendedTransactionDataList().get(0);
        assertEquals(15, suspended.getNumberTransaction());
        assertEquals("4.25", suspended.getAmount().toString());

        selection.resumeTransaction("2", "16");
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("Sin transacciones a reanudar", refused.getException().getMessage());

        selection.resumeTransaction("2", "15");
        LabTill.next(events, ResumeTransactionSuccessfulEvent.class);
        TicketData ticket = sales.getTerminalRepresentation().getSessionData().getTicket();
        assertEquals(2, ticket.getItems().size());

        sales.addItem("7790001000037", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        sales.suspendTransaction();
        LabTill.next(events, SuspendTransactionSuccessfulEvent.class);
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
