/*
 * Runs a whole cash sale on a lab terminal set to type 2 and follows it into the next login. The
 * builder makes the login, selection, sales and payments models over one TaskManager, and their
 * events reach a shared queue through collecting handlers. Order matters: the payment is confirmed
 * before finishing, and the print resume is queued on the same manager once the printer event has
 * arrived. The logoff then hands the finished ticket to the login, and only after that is the
 * drawer checked.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A cash sale on a terminal of type 2 (lab: automatic sign-off) ends at the login, which asks to
 * close the drawer while it is open, as the login presenter joins the models.
 */
public class LiverpoolTillCashdrawerTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private final BlockingQueue events = new LinkedBlockingQueue();
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws Exception {
        LabTill.startAsTheReadme(previous);
        // Type 2 is the setting the test later checks as isAutomaticSignoff; it is applied in
        // setup, before any model is built.
        LabTill.set(previous, "terminalTypeLab", "2");
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void aCashSaleSignsOffAndTheLoginWarnsWhileTheDrawerIsOpen() throws Exception {
        TaskManager tasks = new TaskManager("liverpool till");
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(), tasks, null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        SelectionLiverpoolModel selection = (SelectionLiverpoolModel) builder.createSelectionModel();
        SalesLiverpoolModel sales = (SalesLiverpoolModel) builder.createSalesModel();
        final PaymentsLiverpoolModel payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenShowAnnounceLiverpool(LabTill.collect(events, ShowAnnounceLiverpoolEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
        selection.whenLogoffSuccessfulLiverpool(LabTill.collect(events, LogoffSuccessfulLiverpoolEvent.class));
        // One handler answers warnings from both the sales and the payments models, so either
        // model's warning is handled the same way.
        EventHandler closeWarning = LabTill.closeWarning();
        sales.whenShowWarningEvent(closeWarning);
        payments.whenShowWarning(closeWarning);
        LabTill.logIn(events, login, "10008", "1234");

        // Sells item 10014 and totals the sale, which leaves the payments model an amount to
        // tender.
        LabTill.sellAndTotal(events, sales, "10014");
        // Tenders 500 in cash with an empty data map; the change in the drawer message below is
        // derived from this amount.
        payments.addCashPayment(null, "500", Boolean.FALSE, new HashMap());
        // Waiting for the payment event keeps finishTransaction from starting before the payment
        // is on the ticket.
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // the receipt is printed: the payments presenter resumes the finish, as on PrintSuccessfullEvent,
        // once the finish that printed it is over
        LabTill.next(events, ExecutePrinterCommandEvent.class);
        // The latch lets the test thread wait for a task that runs on the TaskManager, so the
        // finish is over before the sign-off is checked.
        final CountDownLatch printed = new CountDownLatch(1);
        // Queued on the same manager that runs the finish. setPrintFinish(true) comes before
        // doAfterFinishingTransaction so that the resume sees the receipt as printed.
        tasks.push(new Task() {
            public void execute(long taskId) {
                payments.setPrintFinish(true);
                payments.doAfterFinishingTransaction();
                printed.countDown();
            }
        });
        // await returns false after 60 seconds without countDown, which fails the test instead of
        // letting it hang.
        assertTrue(printed.await(60, TimeUnit.SECONDS));

        // the terminal's type signs the cashier off after the sale, as the menu presenter does
        assertEquals(Boolean.TRUE, selection.getTerminalRepresentation().isAutomaticSignoff());
        // The selection model gets the finished ticket before logoff, and the logoff event carries
        // it back as getTicketData for the login.
        selection.setFinishingTicket(payments.getFinishedTicket());
        selection.logoff();
        LogoffSuccessfulLiverpoolEvent logoff = (LogoffSuccessfulLiverpoolEvent) LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);

        // the login, handed the ticket, warns while the drawer reports open, and not once closed
        login.setFinishingTicket(logoff.getTicketData());
        // The drawer is reported closed first and open second, and validateCashDrawer runs once in
        // each state on the same ticket.
        login.setCashDrawerActive(false);
        login.validateCashDrawer();
        login.setCashDrawerActive(true);
        login.validateCashDrawer();
        // The change is 500 tendered less the 499.00 ticket, which gives 1.00.
        assertEquals("Cierre el caj\u00f3n. Su cambio: 1.00",
                ((ShowAnnounceLiverpoolEvent) LabTill.next(events, ShowAnnounceLiverpoolEvent.class)).getResponseMessage());
        // An empty queue proves that the closed-drawer check raised nothing and that only one
        // announcement was sent.
        assertNull(events.poll());
    }
}
