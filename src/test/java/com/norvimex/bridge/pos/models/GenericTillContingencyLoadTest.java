package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInitialDataEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputErrorEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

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
 * A ticket written while the generic till was in contingency, re-keyed: the broadcast centers of
 * the lab store (CONFIG.INI table BROADCAST_CENTERS) are offered, a disabled one is refused, the
 * B ticket of center 0001 is loaded as a contingency sale, linked to its customer and paid.
 */
public class GenericTillContingencyLoadTest {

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
        if (e instanceof TaskExecutionErrorEvent && expected != TaskExecutionErrorEvent.class) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void aContingencyTicketIsReKeyedForAnEnabledBroadcastCenterOnly() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenContingencyLoadInitialData(collect(ContingencyLoadInitialDataEvent.class));
        sales.whenContingencyLoadInputError(collect(ContingencyLoadInputErrorEvent.class));
        sales.whenStartTransaction(collect(TransactionStartedEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));
        sales.whenCustomerLinked(collect(CustomerLinkedEvent.class));
        sales.whenTransactionPaymentSelected(collect(TransactionPaymentSelectedEvent.class));
        customers.whenFindCustomersSuccessfulEvent(collect(FindCustomersSuccessfulEvent.class));
        payments.whenPaymentAdded(collect(PaymentAddedEvent.class));
        payments.whenShowChangeMessage(collect(ShowChangeMessageEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        // the menu's option 29: the enabled centers are offered
        sales.findContigencyLoadInputInitialData();
        ContigencyLoadInputRepresentation input = ((ContingencyLoadInitialDataEvent) next(ContingencyLoadInitialDataEvent.class))
                .getContigencyLoadInputRepresentation();
        assertEquals("[0001, 0002]", input.getBroadcastCenterList().toString());

        // center 0003 is disabled
        sales.startContingencyTransaction("0003", "1234", "FC A", null);
        next(ContingencyLoadInputErrorEvent.class);
        assertEquals(10369, ((BcException) ((TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class)).getException()).getCode());

        sales.startContingencyTransaction("0001", "1234", "FC B", null);
        next(TransactionStartedEvent.class);
        sales.addItem("7790001000044", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        assertTrue(sales.getTerminalRepresentation().getSessionData().getTicket().getContigencyFlag().booleanValue());

        // a contingency ticket is paid once its customer is linked; a final consumer takes a B ticket
        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        sales.linkCustomer((CustomerData) ((FindCustomersSuccessfulEvent) next(FindCustomersSuccessfulEvent.class)).getData().get(0));
        // linked, then told again with the items listed (the terminal's auto-cancel is on)
        next(CustomerLinkedEvent.class);
        next(CustomerLinkedEvent.class);
        sales.validateVoidTransactionLimits(null);
        next(TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(Integer.valueOf(1), "20", Boolean.FALSE, new HashMap());
        next(PaymentAddedEvent.class);
        payments.finishTransaction();
        next(ShowChangeMessageEvent.class);
    }
}
