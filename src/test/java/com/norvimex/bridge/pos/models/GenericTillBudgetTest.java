package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.FindBudgetsSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.nio.file.Files;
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
 * A budget of the lab store (CUSTORD.DAT) found by its number on the generic till's menu and
 * billed: its ticket is read back from its control transaction, as the store hands it on in the
 * TLOG folder, and paid in cash; an unknown number is refused.
 */
public class GenericTillBudgetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private String previousTlogDirectory;

    @Before
    public void writeTheTlogToATemporaryFolder() throws Exception {
        previousTlogDirectory = System.getProperty("tlogDirectory");
        System.setProperty("tlogDirectory", folder.getRoot().getAbsolutePath());
        File sent = folder.newFolder("sent");
        Files.copy(new File("src/main/config/data/budgets/1-1001.xml").toPath(), new File(sent, "1-1001.xml").toPath());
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
        if (e instanceof TaskExecutionErrorEvent && expected != TaskExecutionErrorEvent.class) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void aBudgetIsFoundByItsNumberAndBilled() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        selection.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        selection.whenErrorOccurred(collect(ErrorOccurredEvent.class));
        selection.whenFindBudgetsSuccessful(collect(FindBudgetsSuccessfulEvent.class));
        selection.whenResumeTransactionSuccessful(collect(ResumeTransactionSuccessfulEvent.class));
        sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
        payments.whenShowChangeMessage(collect(ShowChangeMessageEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        // no budget 9999
        selection.findBudgets("9999", "", "", "", "", Integer.valueOf(0), null);
        ErrorOccurredEvent error = (ErrorOccurredEvent) next(ErrorOccurredEvent.class);
        assertEquals(10214, ((BcException) error.getException().getCause()).getCode());

        selection.findBudgets("1001", "", "", "", "", Integer.valueOf(0), null);
        FindTransactionsResultsRepresentation found = ((FindBudgetsSuccessfulEvent) next(FindBudgetsSuccessfulEvent.class)).getRepresentation();
        assertEquals(1, found.getTrxHeaderDataList().size());
        TrxHeaderData budget = (TrxHeaderData) found.getTrxHeaderDataList().get(0);
        assertEquals("1001", budget.getTrxNumber());
        assertEquals("20.58", budget.getTrxTotalAmount().toString());
        assertEquals("01/12/2026", budget.getDate());

        // billed: a sale of the budget's two lines, paid in cash
        selection.billBudget(budget);
        next(ResumeTransactionSuccessfulEvent.class);
        assertEquals(2, sales.getTerminalRepresentation().getSessionData().getTicket().getItems().size());
        assertEquals("20.58", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
        sales.validateVoidTransactionLimits(null);
        next(TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(Integer.valueOf(1), "30", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        payments.finishTransaction();
        next(ShowChangeMessageEvent.class);
    }
}
