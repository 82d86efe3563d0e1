/*
 * One test logs in, begins the adjustment with the model's own option id and then pays three
 * times, taking after each call the event it should raise. 10 is accepted, 5 brings an
 * authorization request, and 10 again is accepted before the transaction is finished. All
 * listeners feed one queue, and every wait goes through the next helper.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tender adjustment on the generic till (menu option 9): the cash paid for a past sale is taken
 * back and paid again; a new payment lower than the original asks a cashier for a supervisor.
 */
public class GenericTillTenderAdjustmentTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Every wait passes PaymentAdditionErrorEvent to GenericTill.next along with the expected
     * class, the same way at each step of the test.
     */
    private Event next(Class expected) throws InterruptedException {
        return GenericTill.next(events, expected, PaymentAdditionErrorEvent.class);
    }

    @Test
    public void cashOfAPastSaleIsPaidAgainAndALowerAmountAsksForASupervisor() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        TenderAdjustmentModel adjustment = (TenderAdjustmentModel) builder.createTenderAdjustmentModel();
        adjustment.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        adjustment.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        adjustment.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        adjustment.whenPaymentAdditionError(LabTill.collect(events, PaymentAdditionErrorEvent.class));
        adjustment.whenAuthorizationRequest(LabTill.collect(events, AuthorizationRequestEvent.class));
        adjustment.whenTransactionFinished(LabTill.collect(events, TransactionFinishedEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        adjustment.beginTransaction(adjustment.getOptionId());
        next(TransactionStartedEvent.class);
        adjustment.addPayment(Integer.valueOf(1), "10", new HashMap());
        next(PaymentAddedEvent.class);
        // 5 draws an AuthorizationRequestEvent where 10 drew a PaymentAddedEvent; the test never
        // answers the request.
        adjustment.addPayment(Integer.valueOf(1), "5", new HashMap());
        next(AuthorizationRequestEvent.class);
        // Paying 10 again, with the request still unanswered, is accepted just as the first
        // payment was.
        adjustment.addPayment(Integer.valueOf(1), "10", new HashMap());
        next(PaymentAddedEvent.class);
        // The finish is checked only through its TransactionFinishedEvent.
        adjustment.finishTransaction();
        next(TransactionFinishedEvent.class);
    }
}
