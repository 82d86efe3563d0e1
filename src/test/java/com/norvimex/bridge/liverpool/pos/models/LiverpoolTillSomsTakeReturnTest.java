/*
 * Runs a SOMS take/return from start to end. A return of the refund-SOMS subtype is authorized by
 * a supervisor and answered field by field. It is then filled from the order held by a local VTOL
 * Store server (VtolStoreStandIn) and refunded to a monedero. The order's take part follows as
 * items to sell. Each prompt arrives as an event in one queue: answer and authorize take the next
 * one, check what it asks for, and reply through its callback, while nextBut skips a
 * transaction-start event that may come first. The server runs on its own thread during each test
 * and is closed before the data files and properties are restored.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.VtolStoreStandIn;

/**
 * SOMS take/return (return subtype 7 with an account starting 93) on the department-store
 * till's models as its model builder joins them, over the lab store's VTOL Store server
 * (vtolstore.xml: localhost:4100, its stand-in holding the order and the monedero).
 */
public class LiverpoolTillSomsTakeReturnTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * A queue per test, since this class builds its till inside the test itself.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();
    private final Properties previous = new Properties();
    private final Map files = new HashMap();
    /**
     * Server on port 4100, started in setup and closed in restore.
     */
    private VtolStoreStandIn vtolStore;

    @Before
    public void startTheServer() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
        // the order returns the shirt (refund price 499.00) and takes the jeans
        LabTill.set(previous, "vtolStore.orders", "9300000016:10014*1@49900/10022*1");
        // Balance for the card later scanned as the monedero account.
        LabTill.set(previous, "vtolStore.balances", "1234567890128:0");
        vtolStore = new VtolStoreStandIn(4100);
        // Runs on its own thread so the till can query it while the test waits on events.
        new Thread(vtolStore).start();
    }

    @After
    public void restore() throws Exception {
        // Closed first; restore then puts the files and properties back.
        vtolStore.close();
        LabTill.restore(DATA, files, previous);
    }

    /** The next request, which must ask for the field, answered with the value. */
    private void answer(String field, Object value) throws InterruptedException {
        // Takes whatever comes next. A plain request carries a representation whose first field
        // request is the one asked, while a Liverpool request carries its single field request
        // instead.
        AdditionalDataRequestEvent request = (AdditionalDataRequestEvent) LabTill.next(events, null);
        FieldRequestData asked = request.getRepresentation() != null
                ? (FieldRequestData) request.getRepresentation().getFieldRequests().get(0)
                : ((AdditionalDataRequestLiverpoolEvent) request).getFieldRequest();
        assertEquals(field, asked.getField());
        Map typed = new HashMap();
        typed.put(field, value);
        // Account answers also state that they were scanned.
        if ("account".equals(field)) {
            typed.put("entryMethod", EntryMethodData.SCNR);
        }
        request.additionalDataCallback.process(typed);
    }

    /** The supervisor's authorization: the code scanned, then the password. */
    private void authorize(String field, Object value) throws InterruptedException {
        // Only an authorization request is accepted here, and the reply marks the supervisor entry
        // as scanned.
        AuthorizationRequestLiverpoolEvent request = (AuthorizationRequestLiverpoolEvent) LabTill.next(events, AuthorizationRequestLiverpoolEvent.class);
        Map typed = new HashMap();
        typed.put(field, value);
        typed.put("supervisorEntryMethod", EntryMethodData.SCNR);
        request.getAdditionalDataCallback().process(typed);
    }

    /** The next event of the class, the transaction's start (announced on the way) aside. */
    private Event nextBut(Class expected) throws InterruptedException {
        // A TransactionStartedEvent may come first and one is skipped; anything else of the wrong
        // class fails the assertion.
        Event e = LabTill.next(events, null);
        if (e instanceof TransactionStartedEvent) {
            e = LabTill.next(events, null);
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void theReturnedPartOfTheOrderIsRefundedToTheMonederoAndTheTakePartIsSoldNext() throws Exception {
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        builder.createSelectionModel();
        SalesLiverpoolModel sales = (SalesLiverpoolModel) builder.createSalesModel();
        PaymentsLiverpoolModel payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        sales.whenAuthorizationRequest(LabTill.collect(events, AuthorizationRequestEvent.class));
        sales.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
        sales.whenAddItemListEvent(LabTill.collect(events, AddItemListEvent.class));
        sales.whenAddItemListFinishedEvent(LabTill.collect(events, AddItemListFinishedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        payments.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        payments.whenAdditionalDataRequestLiverpool(LabTill.collect(events, AdditionalDataRequestLiverpoolEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenAddItemListEvent(LabTill.collect(events, AddItemListEvent.class));
        // Each warning is closed through LabTill's handler.
        sales.whenShowWarningEvent(LabTill.closeWarning());
        payments.whenShowWarning(LabTill.closeWarning());
        LabTill.logIn(events, login, "10008", "1234");

        // return subtype 7: the supervisor, no original ticket, the order's account, store, cause 42
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.REFUND_SOMS.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        // Supervisor 90002, then his password, each in its own authorization request.
        authorize("supervisorName", "90002");
        authorize("supervisorPassword", "9999");
        // The empty scanned code means no original ticket. The three answers after it must come in
        // this order, because answer checks each field's name.
        answer("refundOriginalTrxScannedCode", "");
        answer("somsAccountNumber", "9300000016");
        answer("originalTrxStore", "1");
        answer("refundCause", "42");
        // the order query (95) gives the returned shirt
        sales.addItemList(((AddItemListEvent) nextBut(AddItemListEvent.class)).getItems());
        nextBut(AddItemListFinishedEvent.class);
        // The return makes the ticket negative: -499.00 for the shirt.
        assertEquals("-499.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());

        // refunded to the monedero (32), confirmed (96); then the take part: the jeans
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // 499 in monedero balances the refund before finishing.
        payments.addMonederoPayment("499", new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        // The monedero card, which the server holds with a balance of 0.
        answer("account", "1234567890128");
        Event next = LabTill.next(events, null);
        // The digital-ticket question may or may not come, so both paths are accepted.
        if (next instanceof AdditionalDataRequestEvent) {
            // the customer is asked for the digital ticket (store's customer registry): declined
            Map declined = new HashMap();
            declined.put("isAcceptedInvitation", Boolean.FALSE);
            ((AdditionalDataRequestEvent) next).additionalDataCallback.process(declined);
            next = LabTill.next(events, null);
        }
        // The take part is exactly one taken item, and once added it brings the ticket to 350.00.
        List taken = ((AddItemListEvent) next).getItems();
        assertEquals(1, taken.size());
        sales.addItemList(taken);
        nextBut(AddItemListFinishedEvent.class);
        assertEquals("350.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());
    }
}
