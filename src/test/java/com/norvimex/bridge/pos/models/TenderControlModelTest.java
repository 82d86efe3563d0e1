/*
 * Tests how TenderControlModel validates the typed amount and quantity for a control payment.
 * addControlPayment runs as a task on a shared TaskManager. Each test therefore waits on a latch
 * that AddPaymentTaskFinishedEvent counts down, and only then inspects the error events that were
 * collected. setPaymentQuantity validates as soon as it is called, and the result is read back
 * through paymentQty.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** Amounts and quantities typed for a tender loan, withdrawal or count are checked before the core is asked. */
public class TenderControlModelTest {

    /**
     * Static, so every test submits its work to the same task manager rather than starting a new
     * one.
     */
    private static final TaskManager TASKS = new TaskManager("tender control tasks");

    private TenderControlModel model;

    /**
     * Synchronized because the handlers add to it from the task thread while the test thread reads
     * it.
     */
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private CountDownLatch finished;

    @Before
    public void setUp() {
        // The core is built with a null workflow, which is enough for these tests, whose checks
        // are all decided in the model's own validation.
        model = new TenderControlModel(TASKS, new BridgeCore(new BridgeCoreConfiguration((BridgeCoreWorkflow) null)));
        // A new latch with a count of one is made for each test, because each test adds at most
        // one payment.
        finished = new CountDownLatch(1);
        model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
            public void handle(Event event) {
                events.add(event);
            }
        });
        model.whenPaymentAdditionError(new EventHandler(PaymentAdditionErrorEvent.class) {
            public void handle(Event event) {
                events.add(event);
            }
        });
        model.whenAddPaymentTaskFinished(new EventHandler(AddPaymentTaskFinishedEvent.class) {
            public void handle(Event event) {
                finished.countDown();
            }
        });
    }

    /**
     * Returns only after the payment task reports that it finished, with a 5 second limit, so the
     * assertions that follow see every event the task fired.
     */
    private void addPayment(String amount) throws InterruptedException {
        model.addControlPayment(new Integer(1), null, amount, Boolean.FALSE);
        assertTrue("payment task did not finish", finished.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void malformedAmountFailsTheTaskAndDiscardsTheTypedQuantity() throws Exception {
        // The quantity 3 is accepted first, so the test can show that the failed payment clears
        // it.
        model.setPaymentQuantity("3");
        // "12,50" uses a comma, which the model refuses as a malformed amount.
        addPayment("12,50");

        assertEquals(1, events.size());
        TaskExecutionErrorEvent error = (TaskExecutionErrorEvent) events.get(0);
        assertTrue(error.getException() instanceof ValidationException);
        assertEquals(Messages.get("error.payment.amount"), error.getException().getMessage());
        assertNull(model.paymentQty);
    }

    @Test
    public void missingAmountIsRefusedToo() throws Exception {
        // An amount of blanks only counts as missing and is refused with a ValidationException.
        addPayment("  ");
        assertEquals(1, events.size());
        assertTrue(((TaskExecutionErrorEvent) events.get(0)).getException() instanceof ValidationException);
    }

    @Test
    public void wellFormedAmountPassesValidation() throws Exception {
        model.setPaymentQuantity("3");
        addPayment("1250.5");
        assertTrue(events.isEmpty());
        // A valid amount leaves the quantity typed before it in place.
        assertEquals(new DecimalNumber("3"), model.paymentQty);
    }

    @Test
    public void quantityMustBeANumber() {
        model.setPaymentQuantity("2");
        try {
            // A rejected quantity throws and leaves the earlier value 2 untouched.
            model.setPaymentQuantity("dos");
            fail("quantity 'dos' accepted");
        } catch (ValidationException expected) {
        }
        assertEquals(new DecimalNumber("2"), model.paymentQty);
        // Passing null clears the quantity instead of being refused.
        model.setPaymentQuantity(null);
        assertNull(model.paymentQty);
    }
}
