/*
 * Two tests run tills in this process against the lab data under DATA, with TLOGs written to a
 * temporary folder. keepTheLabData fills files and previous and points tlogDirectory at that
 * folder. restore hands the same map and properties back to LabTill.restore. In each test the
 * model listeners feed one events queue, and every call is followed by LabTill.next for the event
 * it should raise, so each step is checked before the next begins. TLOG files are then read as
 * ISO-8859-1 text and searched for the expected markers.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.SuspendedTransactionData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;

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
 * whose TLOG is written with the suspended flag; a sale left open on terminal 3 taken over by
 * terminal 2.
 */
public class GenericTillSuspendedTest {

    /**
     * A relative path, resolved against the process's working directory, so the tests expect to
     * run from the project root.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * A plain TemporaryFolder whose root becomes the TLOG directory in keepTheLabData, so each
     * test lists only the TLOGs it wrote itself.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Filled by LabTill.keep from DATA and given back to LabTill.restore after the test.
     */
    private final Map files = new HashMap();

    /**
     * Filled by LabTill.set and given back to LabTill.restore together with the files map.
     */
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
        // The search answers with an event, but the rows are read from the model afterwards, so
        // the event must be taken first.
        LabTill.next(events, FindSuspendedTransactionsSuccessfulEvent.class);
        FindSuspendedTransactionsRepresentation found = find.getFindSuspendedTransactionsRepresentation();
        assertEquals(1, found.getSuspendedTransactionDataList().size());
        SuspendedTransactionData suspended = (SuspendedTransactionData) found.getSuspendedTransactionDataList().get(0);
        assertEquals(15, suspended.getNumberTransaction());
        assertEquals("4.25", suspended.getAmount().toString());

        // Number 16 is not among terminal 2's suspended transactions, so the resume answers with
        // TaskExecutionErrorEvent instead of a success event.
        selection.resumeTransaction("2", "16");
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("Sin transacciones a reanudar", refused.getException().getMessage());

        selection.resumeTransaction("2", "15");
        LabTill.next(events, ResumeTransactionSuccessfulEvent.class);
        // The resumed ticket is read from the session held by the sales model; its two lines are
        // those stored under number 15.
        TicketData ticket = sales.getTerminalRepresentation().getSessionData().getTicket();
        assertEquals(2, ticket.getItems().size());
        assertEquals("7790001000013", ((ItemTicketData) ticket.getItems().get(0)).getCode());

        sales.addItem("7790001000037", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // Printer commands get their own queue, registered only now, so it holds nothing printed
        // before the suspension.
        BlockingQueue printed = new LinkedBlockingQueue();
        sales.whenExecutePOSPrinterCommand(LabTill.collect(printed, ExecutePOSPrinterCommandEvent.class));
        sales.suspendTransaction();
        LabTill.next(events, SuspendTransactionSuccessfulEvent.class);
        // the suspension's slip is the end of its task: the cashier searches once it is printed
        LabTill.next(printed, ExecutePOSPrinterCommandEvent.class);
        // Every file in the folder is read and the last one holding status="4" is kept; the loop
        // does not stop at the first match.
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

        // kept in the store's files: listed first (the newest) among this terminal's, and resumed
        // with its three lines
        find.findSuspendedTransaction("1", "", 0, 10);
        LabTill.next(events, FindSuspendedTransactionsSuccessfulEvent.class);
        found = find.getFindSuspendedTransactionsRepresentation();
        // Two rows: number 7, already in the store's files for terminal 1, and the sale suspended
        // just above.
        assertEquals(2, found.getSuspendedTransactionDataList().size());
        suspended = (SuspendedTransactionData) found.getSuspendedTransactionDataList().get(0);
        // 7.35 is the resumed 4.25 plus the line keyed after the resume, so the amount of the new
        // suspension covers all three lines.
        assertEquals("7.35", suspended.getAmount().toString());
        // The number is read from the row, because the till assigns it when it suspends the sale.
        selection.resumeTransaction("1", String.valueOf(suspended.getNumberTransaction()));
        LabTill.next(events, ResumeTransactionSuccessfulEvent.class);
        ticket = sales.getTerminalRepresentation().getSessionData().getTicket();
        assertEquals(3, ticket.getItems().size());
        // the line keyed here comes back with its 13-digit code, not the 12 digits of the item file's key
        assertEquals("7790001000037", ((ItemTicketData) ticket.getItems().get(2)).getCode());
    }

    /**
     * Terminal 2 takes over the sale left open on terminal 3 (both tills in this process, whose
     * store cache holds the sessions), then ends it; terminal 7 has no transaction to take.
     */
    @Test
    public void saleLeftOnAnotherTerminalIsTakenOver() throws Exception {
        // Two builders make two separate sets of models; till 3 is set up first, so that its open
        // sale exists before till 2 looks for it.
        BridgeCoreModelBuilder till3 = GenericTill.builder("till 3");
        LoginModel login3 = (LoginModel) till3.createLoginModel();
        SalesModel sales3 = (SalesModel) till3.createSalesModel();
        BridgeCoreModelBuilder till2 = GenericTill.builder("till 2");
        LoginModel login2 = (LoginModel) till2.createLoginModel();
        // In the loop, i = 0 starts terminal 3 and logs in 11/1234, and i = 1 starts terminal 2 (3
        // - 1) and logs in 91/9999. Both tills share the events queue, so each startup and login
        // event is taken before the next call.
        LoginModel[] logins = { login3, login2 };
        for (int i = 0; i < 2; i++) {
            logins[i].whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
            logins[i].whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
            logins[i].startup(String.valueOf(3 - i), null);
            LabTill.next(events, StartupSuccessfulEvent.class);
            logins[i].login(i == 0 ? "11" : "91", i == 0 ? "1234" : "9999");
            LabTill.next(events, LoginSuccessfulEvent.class);
        }
        sales3.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales3.setOptionId(Integer.valueOf(1));
        // Terminal 3's sale gets one line and is never paid, which leaves it open for the
        // takeover.
        sales3.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);

        TerminalTransferModel transfer = (TerminalTransferModel) till2.createTerminalTransferModel();
        SalesModel sales2 = (SalesModel) till2.createSalesModel();
        PaymentsModel payments2 = (PaymentsModel) till2.createPaymentsModel();
        transfer.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        transfer.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        transfer.whenTerminalTransferSuccessful(LabTill.collect(events, TerminalTransferSuccessfulEvent.class));
        sales2.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales2.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments2.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments2.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));

        transfer.beginTransaction(transfer.getOptionId());
        LabTill.next(events, TransactionStartedEvent.class);
        // Terminal 7 has no open sale, so this first transfer is refused with the message checked
        // below; the second, from terminal 3, succeeds.
        transfer.transferTerminal("7", Boolean.FALSE);
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("Sin transacci\u00f3n a transferencia", refused.getException().getMessage());
        transfer.transferTerminal("3", Boolean.FALSE);
        LabTill.next(events, TerminalTransferSuccessfulEvent.class);
        TicketData ticket = sales2.getTerminalRepresentation().getSessionData().getTicket();
        // After the takeover the ticket carries the code of the terminal that took it, 2, and
        // still holds the single line keyed on terminal 3.
        assertEquals("2", ticket.getTerminalCode());
        assertEquals(1, ticket.getItems().size());

        sales2.addItem("7790001000020", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        GenericTill.payInCash(events, sales2, payments2, "20");
        // The TLOGs are listed right after payInCash returns, so the finished sale's TLOG must
        // already be written by then.
        String[] tlogs = folder.getRoot().list();
        String sale = "";
        for (int i = 0; i < tlogs.length; i++) {
            // Only the files whose names start with 2- are joined into one string, in listing
            // order.
            if (tlogs[i].startsWith("2-")) {
                sale += new String(Files.readAllBytes(new File(folder.getRoot(), tlogs[i]).toPath()), "ISO-8859-1");
            }
        }
        // The total of 5.15 covers both lines: the one taken over from terminal 3 and the one
        // added on terminal 2. assertTrue shows the joined text when the check fails.
        assertTrue(sale, sale.indexOf("<tlog type=\"ticket\" total=\"5.15\" status=\"1\"") >= 0);
    }
}
