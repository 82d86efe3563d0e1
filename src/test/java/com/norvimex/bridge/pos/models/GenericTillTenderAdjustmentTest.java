package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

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
 * Tender adjustment on the generic till (menu option 9): the cash paid for a past sale is taken
 * back and paid again; a new payment lower than the original asks a cashier for a supervisor.
 */
public class GenericTillTenderAdjustmentTest {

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
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        if (e instanceof PaymentAdditionErrorEvent && expected != e.getClass()) {
            throw new AssertionError(((PaymentAdditionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void cashOfAPastSaleIsPaidAgainAndALowerAmountAsksForASupervisor() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        TenderAdjustmentModel adjustment = (TenderAdjustmentModel) builder.createTenderAdjustmentModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        adjustment.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        adjustment.whenStartTransaction(collect(TransactionStartedEvent.class));
        adjustment.whenPaymentAdded(collect(PaymentAddedEvent.class));
        adjustment.whenPaymentAdditionError(collect(PaymentAdditionErrorEvent.class));
        adjustment.whenAuthorizationRequest(collect(AuthorizationRequestEvent.class));
        adjustment.whenTransactionFinished(collect(TransactionFinishedEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);
        adjustment.beginTransaction(adjustment.getOptionId());
        next(TransactionStartedEvent.class);
        adjustment.addPayment(Integer.valueOf(1), "10", new HashMap());
        next(PaymentAddedEvent.class);
        adjustment.addPayment(Integer.valueOf(1), "5", new HashMap());
        next(AuthorizationRequestEvent.class);
        adjustment.addPayment(Integer.valueOf(1), "10", new HashMap());
        next(PaymentAddedEvent.class);
        adjustment.finishTransaction();
        next(TransactionFinishedEvent.class);
    }
}
