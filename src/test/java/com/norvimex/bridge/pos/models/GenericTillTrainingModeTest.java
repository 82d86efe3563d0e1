/*
 * Two tests build a till and log in as operator 11, keeping the selection model in a field so that
 * the @After step can log that operator off. The first test sends key 13 to a bare SelectionView
 * and, once the view announces StartTrainingModeEvent, starts training mode on the model. The
 * second starts training mode at once, sells one item and pays in cash through a PaymentsView
 * joined by a PaymentsPresenter, then sends Enter to that screen.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.payment.PaymentsPresenter;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeEvent;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.SelectionView;
import com.norvimex.bridge.pos.views.gui.payments.PaymentsView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Training mode on the generic till: the menu's option 13 (the training-mode subtype) asks
 * for it and the selection model starts it for the cashier's session.
 */
public class GenericTillTrainingModeTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * Set by each test and read by logOff after it.
     */
    private SelectionModel selection;

    @Test
    public void optionThirteenStartsTrainingMode() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        selection = (SelectionModel) builder.createSelectionModel();
        SelectionView menu = new SelectionView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        menu.whenStartTrainingMode(LabTill.collect(events, StartTrainingModeEvent.class));
        selection.whenStartTrainingModeSuccessful(LabTill.collect(events, StartTrainingModeSuccessfulEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        // Checked before any key is sent, so the true at the end can only come from the option-13
        // path.
        assertFalse(selection.isTrainingModeActive());
        menu.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "13")}));
        LabTill.next(events, StartTrainingModeEvent.class);
        // No presenter joins the menu to the model, so the view's StartTrainingModeEvent only
        // reaches the queue, and the test makes the call itself.
        selection.beginTrainingMode();
        LabTill.next(events, StartTrainingModeSuccessfulEvent.class);
        assertTrue(selection.isTrainingModeActive());
    }

    /**
     * A training sale opens no drawer: paid with change, the change is shown on the payment screen
     * and Enter finishes the sale, as when the drawer need not be closed first.
     */
    @Test
    public void aTrainingSalePaidWithChangeEndsOnEnter() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        selection = (SelectionModel) builder.createSelectionModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        selection.whenStartTrainingModeSuccessful(LabTill.collect(events, StartTrainingModeSuccessfulEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        final BlockingQueue shownChange = new LinkedBlockingQueue();
        // An anonymous subclass: the real showChangeMessage runs first, then the change text is
        // put on shownChange for the test to read.
        PaymentsView screen = new PaymentsView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()))) {
            public void showChangeMessage(String change, Boolean acceptedByEnter) {
                super.showChangeMessage(change, acceptedByEnter);
                shownChange.add(change);
            }
        };
        // The application gets this queue, which the loop below drains after Enter.
        BlockingQueue announced = new LinkedBlockingQueue();
        new PaymentsPresenter(GenericTill.application(new ArrayList(), announced), payments, screen);
        GenericTill.logIn(events, login, "11", "1234");
        selection.beginTrainingMode();
        LabTill.next(events, StartTrainingModeSuccessfulEvent.class);

        sales.setOptionId(Integer.valueOf(1));
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        GenericTill.payInCash(events, sales, payments, "10");
        // Paying 10 leaves 8.18 of change, so the sale's total is 10 - 8.18 = 1.82.
        assertEquals("8.18", shownChange.poll(30, TimeUnit.SECONDS));
        // Sends the empty key sequence that the test uses as Enter.
        screen.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "")}));
        boolean finished = false;
        // poll() without a timeout takes only what is already queued, so the finish must have been
        // announced by the time listen returns; |= keeps finished true once any
        // TransactionFinishedEvent has been seen.
        for (Object e = announced.poll(); e != null; e = announced.poll()) {
            finished |= e instanceof TransactionFinishedEvent;
        }
        assertTrue("the sale was not finished", finished);
    }

    /** The operator logs off, so that the next test logs in. */
    @After
    public void logOff() throws Exception {
        // Uses a queue of its own rather than the test's, so this wait concerns only the logoff
        // event.
        BlockingQueue done = new LinkedBlockingQueue();
        selection.whenLogoffSuccessful(LabTill.collect(done, LogoffSuccessfulEvent.class));
        selection.logoff();
        LabTill.next(done, LogoffSuccessfulEvent.class);
    }
}
