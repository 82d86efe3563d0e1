package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.AuthorizationLiverpoolView;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A discount on the whole ticket, asked on the payment screen (keys 9 and 15 fire
 * ApplyTransactionDiscountEvent with no value), on the department-store till's models over the lab
 * store: the supervisor approves it, the cashier picks the reason (descuentos.xml) and gives the value.
 */
public class LiverpoolTillTransactionDiscountTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static SalesLiverpoolModel sales;
    private static PaymentsLiverpoolModel payments;
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws IOException, InterruptedException {
        // the sale in course is cancelled, so that the next test opens its own
        if (payments != null) {
            events.clear();
            payments.cancelTransaction();
            LabTill.next(events, TransactionCanceledEvent.class);
        }
        LabTill.restore(DATA, files, previous);
    }

    /**
     * The core registers its providers once a run, so the till is built and its cashier logged in
     * once; each test sells the shirt and totals.
     */
    private void sellTheShirtAndTotal() throws InterruptedException {
        events.clear();
        if (sales == null) {
            BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                    new TaskManager("liverpool till"), null);
            LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
            builder.createSelectionModel();
            sales = (SalesLiverpoolModel) builder.createSalesModel();
            payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
            login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
            login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
            login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
            sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
            sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
            payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            payments.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
            payments.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
            payments.whenAuthorizationRequest(LabTill.collect(events, AuthorizationRequestLiverpoolEvent.class));
            payments.whenTransactionDiscountApplied(LabTill.collect(events, TransactionDiscountAppliedEvent.class));
            payments.whenTransactionCanceled(LabTill.collect(events, TransactionCanceledEvent.class));
            EventHandler closeWarning = LabTill.closeWarning();
            sales.whenShowWarningEvent(closeWarning);

            // cashier 10013 may discount; the shirt (department 12) is in a section that asks a reason
            LabTill.logIn(events, login, "10013", "5678");
        }
        LabTill.sellAndTotal(events, sales, "10014");
    }

    /** Asks the discount of the type given (key 9: percentage, key 15: amount), approved by the supervisor. */
    private void askDiscountApproved(int type) throws InterruptedException {
        payments.applyTransactionDiscount(Integer.valueOf(type), null);
        Map supervisor = new HashMap();
        supervisor.put("supervisorName", "90002");
        supervisor.put("supervisorEntryMethod", EntryMethodData.SCNR);
        supervisor.put("supervisorPassword", "9999");
        ((AuthorizationRequestLiverpoolEvent) LabTill.next(events, AuthorizationRequestLiverpoolEvent.class))
                .getAdditionalDataCallback().process(supervisor);
        answer(events, "discountCause", "1");
    }

    @Test
    public void aPercentageOverTheLimitIsRefusedAndTenPercentWithAReasonIsApplied() throws Exception {
        sellTheShirtAndTotal();

        // key 9: percentage; the supervisor's scanned code and password, then the reason by its index
        askDiscountApproved(2);
        // 60 % is over the store's 50 %
        answer(events, "discountTransaction", "60");
        assertEquals("Porcentaje m\u00e1ximo de descuento inv\u00e1lido",
                ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getMessage());

        payments.applyTransactionDiscount(Integer.valueOf(2), "10");
        LabTill.next(events, TransactionDiscountAppliedEvent.class);
        assertEquals("449.10", payments.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }

    @Test
    public void anAmountOffTheTicketIsProratedInFullOnItsOnlyItem() throws Exception {
        sellTheShirtAndTotal();

        // key 15: 50.00 off the 499.00 shirt, which takes all of it
        askDiscountApproved(1);
        answer(events, "discountTransaction", "50");
        LabTill.next(events, TransactionDiscountAppliedEvent.class);
        ItemTicketLiverpoolData shirt = (ItemTicketLiverpoolData) payments.getTerminalRepresentation()
                .getSessionData().getTicket().getItems().get(0);
        assertEquals("50.00", ((ProratedDiscountTotal) shirt.getProratedDiscountsTotal().get(0))
                .getDiscountAmountTlog().toString());
    }

    /** The supervisor's name typed on the popup's name step (refused: it must be scanned) releases the scanner claimed for it. */
    @Test
    public void aSupervisorNameTypedReleasesTheScannerOfTheNameStep() throws Exception {
        sellTheShirtAndTotal();
        payments.applyTransactionDiscount(Integer.valueOf(2), null);
        AuthorizationLiverpoolView popup = new AuthorizationLiverpoolView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        popup.showAuthorizationMessage((AuthorizationRequestLiverpoolEvent) LabTill.next(events, AuthorizationRequestLiverpoolEvent.class));
        popup.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("INGRESO_DATA_TXT", 0, "90002"), new KeySequence(1, "")}));
        LabTill.next(events, ErrorOccurredEvent.class);
        assertFalse(popup.isScannerActive());
    }

    /** Answers the next field request of the till with the value given. */
    private static void answer(BlockingQueue events, String field, String value) throws InterruptedException {
        AdditionalDataRequestEvent request = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        Map data = new HashMap();
        data.put(field, value);
        request.additionalDataCallback.process(data);
    }
}
