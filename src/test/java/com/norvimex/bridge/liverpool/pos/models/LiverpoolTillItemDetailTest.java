package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.models.FindItemsModel;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An item's details on the department-store till as its model builder joins it, over the lab
 * store's items (EALITEMR): item 10014 is shown with its description and price, a code whose
 * check digit fails is refused; and the return of that item.
 */
public class LiverpoolTillItemDetailTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Static: one till per run, shared by both tests.
     */
    private static BridgeCoreModelBuilderEx builder;
    private static final BlockingQueue events = new LinkedBlockingQueue();
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        // the till writes the terminal's state and the journal: put the shipped files back after
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    /**
     * The core registers its providers once a run: the till is built, started and its cashier
     * logged in once, and each test takes its models from the same builder.
     */
    private void startAndLogin() throws InterruptedException {
        // Cleared on every call so leftovers from the other test are not read.
        events.clear();
        if (builder == null) {
            builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(), new TaskManager("liverpool till"), null);
            LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
            builder.createSelectionModel();
            login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
            login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
            login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
            LabTill.logIn(events, login, "10008", "1234");
        }
    }

    @Test
    public void itemDetailsAreShownAndABadCheckDigitRefused() throws Exception {
        startAndLogin();
        // Taken from the same builder the cashier logged in on.
        FindItemsModel items = (FindItemsModel) builder.createFindItemsModel();
        items.whenShowItemImage(LabTill.collect(events, ShowItemImageEvent.class));

        items.findItemDetail("10014");
        ShowItemImageEvent shown = (ShowItemImageEvent) LabTill.next(events, ShowItemImageEvent.class);
        assertEquals("CAMISA MANGA LARGA", shown.getItemDetail().getDescription().trim());
        // Compared by value with compareTo against 499.
        assertEquals(0, shown.getItemDetail().getPrice().compareTo(new DecimalNumber("499")));

        // Registered only now: the lookup above must succeed, and the refusal of 10015 arrives as
        // a task error on this model.
        items.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        items.findItemDetail("10015");
        // Waits up to 60 s. A null then fails on the next line with NullPointerException.
        Event refused = (Event) events.poll(60, TimeUnit.SECONDS);
        assertEquals(TaskExecutionErrorEvent.class, refused.getClass());
        assertEquals(11186, ((BcException) ((TaskExecutionErrorEvent) refused).getException()).getCode());
    }

    /**
     * A normal return (subtype 5 of the return menu) of the lab shirt with the original
     * ticket typed in (no scanned code); a cause that is not among the store's refund causes
     * (liverpoolconf.xml) is refused.
     */
    @Test
    public void aSoldItemIsReturnedWithAReasonAndAnUnknownCauseRefused() throws Exception {
        startAndLogin();
        // A fresh sales model per test from the shared builder. Its handlers are registered on
        // this model only.
        SalesLiverpoolModel sales = (SalesLiverpoolModel) builder.createSalesModel();
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));

        // the original sale as the cashier types it: no scanned code, its cashier, store,
        // terminal, ticket and date, and the cause
        Map ticket = new HashMap();
        ticket.put("refundOriginalTrxScannedCode", "");
        ticket.put("refundOriginalEmployee", "10008");
        ticket.put("originalTrxStore", "1");
        ticket.put("originalTrxTerminal", "1");
        ticket.put("originalTrxNumber", "1");
        // Today's date as yyMMdd, six digits, so the original sale is taken as made today.
        ticket.put("originalDate", new SimpleDateFormat("yyMMdd").format(new Date()));
        ticket.put("refundCause", "7");
        // REFUND_NORMAL is set before beginning, so the ticket map is read as a return.
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()));
        // Registered before beginning: the refused cause comes as ErrorOccurredEvent, not as a
        // task error.
        sales.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        sales.beginTransactionIfReturn(ticket);
        ErrorOccurredEvent refused = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(51032, ((BcException) refused.getException()).getCode());

        // The same map is reused, with only the cause changed to one the store accepts.
        ticket.put("refundCause", "6");
        sales.beginTransactionIfReturn(ticket);
        LabTill.next(events, TransactionStartedEvent.class);
        // the returned item's price is asked for
        sales.addItem("10014", EntryMethodData.KYD, new HashMap());
        AdditionalDataRequestEvent asked = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        // The price goes back through the request's callback, as the presenter hands it.
        Map price = new HashMap();
        price.put("itemPrice", "499.00");
        asked.getCallback().process(price);
        LabTill.next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        // A return totals negative: one shirt at 499.00 gives -499.00.
        assertEquals("-499.00", sales.getTerminalRepresentation().getSessionData().getTicket().getTotal().toString());

        // the refund goes to the monedero (option 4 of the payment screen: the lab store's tender 5,
        // gsa 2); finishing asks for the customer's monedero account
        PaymentsLiverpoolModel payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        payments.whenAdditionalDataRequest(LabTill.collect(events, AdditionalDataRequestLiverpoolEvent.class));
        // The amount is positive against the negative total. Once it is added, the ticket counts
        // as paid.
        payments.addMonederoPayment("499.00", new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        assertEquals(true, payments.getTerminalRepresentation().getSessionData().getTicket().isPaid());
        payments.finishTransaction(new HashMap());
        // The Liverpool subclass is expected because next compares classes exactly. The event is
        // read through the parent type.
        AdditionalDataRequestEvent account = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestLiverpoolEvent.class);
        // The first field asked for is the monedero account.
        assertEquals("account", ((FieldRequestData) account.getRepresentation().getFieldRequests().get(0)).getField());
    }
}
