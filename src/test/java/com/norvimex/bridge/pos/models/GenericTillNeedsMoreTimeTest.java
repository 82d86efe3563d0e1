package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.assistance.AssistancePresenter;
import com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.needsmoretime.NeedsMoreTimePresenter;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.models.gui.MSRModel;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.control.TenderControlPresenter;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.ReceivedPaymentsReportPresenter;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;
import com.norvimex.bridge.pos.views.gui.AssistanceView;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.NeedsMoreTimeView;
import com.norvimex.bridge.pos.views.gui.payments.TenderControlView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The generic till's needs-more-time prompt and the supervisor's assistance, on the models its
 * model builder joins to the prompt's and the assistance's screens: a sale left without input for
 * the timeout (seconds) asks whether more time is needed; the assistance takes the card read by
 * the till's card reader model when it is a supervisor's of the lab store's operators file, and
 * refuses an unknown card.
 */
public class GenericTillNeedsMoreTimeTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

    private final Properties previous = new Properties();

    @Before
    public void aTimeoutOfOneSecond() {
        LabTill.set(previous, "timeout", "1");
    }

    @After
    public void restore() {
        LabTill.restore(previous);
    }

    /** The account of a card read by the generic till's card reader model, as the assistance gets it. */
    private String swiped(String track2) throws InterruptedException {
        MSRModel reader = new MSRModel(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        reader.whenMSRDataOccurred(LabTill.collect(events, MSRDataOccurredEvent.class));
        POSMSREventBean card = new POSMSREventBean();
        card.setEventType(POSMSREventBean.EVENT_TYPE_DATA);
        card.setTrack2Data(track2.getBytes());
        MessageBean message = new MessageBean();
        message.setNativeMessage(card);
        reader.listen(message);
        return ((MSRDataOccurredEvent) LabTill.next(events, MSRDataOccurredEvent.class)).getAccountNumber();
    }

    @Test
    public void anIdleSaleAsksForMoreTimeAndASupervisorCardAssists() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        NeedsMoreTimeModel needsMoreTime = (NeedsMoreTimeModel) builder.createNeedsMoreTimeModel();
        AssistanceModel assistance = (AssistanceModel) builder.createAssistanceModel();
        needsMoreTime.whenShowNeedsMoreTime(LabTill.collect(events, ShowNeedsMoreTimeEvent.class));

        GenericTill.start(events, login);

        // the sale's option was chosen and nothing was typed since
        needsMoreTime.startTimer();
        LabTill.next(events, ShowNeedsMoreTimeEvent.class);
        needsMoreTime.stopTimer();
        // an item added after the prompt arms it again
        needsMoreTime.refreshTimer();
        LabTill.next(events, ShowNeedsMoreTimeEvent.class);
        needsMoreTime.stopTimer();

        assertEquals("91", assistance.checkAssistantPermissions(swiped(";91=4912?")));
        try {
            assistance.checkAssistantPermissions(swiped(";77777=4912?"));
            fail("an unknown card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }

    /**
     * A supervisor's card swiped a second after the call answers it within the timeout (seconds);
     * a later call left with no card cancels the sale.
     */
    @Test
    public void aCallWithNoCardAfterOneAnsweredCancels() throws Exception {
        System.setProperty("timeout", "3");
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        IBridgePosMvpApplication app = GenericTill.bus(new ArrayList());
        new AssistancePresenter(app, builder.createAssistanceModel(),
                new AssistanceView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()))));
        app.whenAssistanceAuthorized(LabTill.collect(events, AssistanceAuthorizedEvent.class));
        BlockingQueue cancels = new LinkedBlockingQueue();
        app.whenCancelTransactionConfirmed(LabTill.collect(cancels, CancelTransactionConfirmedEvent.class));
        GenericTill.start(events, login);
        String card = swiped(";91=4912?");

        app.announce(new AssistanceRequiredEvent(null));
        Thread.sleep(1000);
        app.announce(new MSRDataOccurredEvent(null, null, null, null, card, null, null, null, null, null, null, null, null));
        LabTill.next(events, AssistanceAuthorizedEvent.class);
        assertNull(cancels.poll());
        app.announce(new AssistanceRequiredEvent(null));
        assertNotNull(cancels.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Jobs that end back on the menu as the till joins them on one bus (a loan finished on its
     * screen, the received-payments report printed) leave the menu waiting past the timeout with no
     * prompt; an option then left idle still gets it.
     */
    @Test
    public void theMenuWaitsWithNoPromptAfterALoanAndTheReport() throws Exception {
        System.setProperty("timeout", "2");
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        NeedsMoreTimeModel needsMoreTime = (NeedsMoreTimeModel) builder.createNeedsMoreTimeModel();
        TenderControlModel control = (TenderControlModel) builder.createTenderControlModel();
        BlockingQueue prompts = new LinkedBlockingQueue();
        needsMoreTime.whenShowNeedsMoreTime(LabTill.collect(prompts, ShowNeedsMoreTimeEvent.class));
        control.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        control.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()));
        IBridgePosMvpApplication app = GenericTill.bus(new ArrayList());
        new NeedsMoreTimePresenter(app, needsMoreTime, new NeedsMoreTimeView(facade));
        TenderControlView loan = new TenderControlView(facade);
        new TenderControlPresenter(app, control, loan);
        new ReceivedPaymentsReportPresenter(app, builder.createReceivedPaymentsReportModel());
        // after the presenters: the bus hands an event to its handlers in turn, so the prompt's timer
        // has stopped when the test sees the job end
        app.whenTransactionFinished(LabTill.collect(events, TransactionFinishedEvent.class));
        app.whenReceivedPaymentsReportSuccessful(LabTill.collect(events, ReceivedPaymentsReportSuccessfulEvent.class));
        GenericTill.logIn(events, login, "11", "1234");

        lend(app, loan);
        // a prompt while the loan was typed is the loan's; none may come on the menu
        prompts.clear();
        assertNull(prompts.poll(5, TimeUnit.SECONDS));

        app.announce(new OptionSelectedEvent(Integer.valueOf(10)));
        LabTill.next(events, ReceivedPaymentsReportSuccessfulEvent.class);
        prompts.clear();
        assertNull(prompts.poll(5, TimeUnit.SECONDS));

        // a sale begun at once after a loan still gets its prompt
        lend(app, loan);
        app.announce(new OptionSelectedEvent(Integer.valueOf(1)));
        prompts.clear();
        assertNotNull(prompts.poll(30, TimeUnit.SECONDS));
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);
    }

    /** A loan of 100 typed on its screen and finished with Total. */
    private void lend(IBridgePosMvpApplication app, TenderControlView loan) throws InterruptedException {
        app.announce(new OptionSelectedEvent(Integer.valueOf(6)));
        LabTill.next(events, TransactionStartedEvent.class);
        loan.onIntro(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "100")}));
        LabTill.next(events, PaymentAddedEvent.class);
        loan.onTotal(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(8, "")}));
        LabTill.next(events, TransactionFinishedEvent.class);
    }
}
