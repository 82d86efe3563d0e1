/*
 * Re-keys a contingency ticket on the generic till. It logs in, asks the sales model which
 * broadcast centers it accepts and tries a disabled one. It then opens a contingency transaction
 * for center 0001, adds an item, links a customer found by number and pays in cash. The sales,
 * customer and payment models all feed one queue. Each step waits on LabTill.next for the event it
 * causes before the next step runs, so the steps happen in this order.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInitialDataEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputErrorEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A ticket written while the generic till was in contingency, re-keyed: the broadcast centers of
 * the lab store (CONFIG.INI table BROADCAST_CENTERS) are offered, a disabled one is refused, the
 * B ticket of center 0001 is loaded as a contingency sale, linked to its customer and paid.
 */
public class GenericTillContingencyLoadTest {

    /**
     * Gives the run a TLOG folder of its own, where the paid contingency sale is written.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * Holds the events of every model in the test, taken in order with LabTill.next.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void aContingencyTicketIsReKeyedForAnEnabledBroadcastCenterOnly() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenContingencyLoadInitialData(LabTill.collect(events, ContingencyLoadInitialDataEvent.class));
        sales.whenContingencyLoadInputError(LabTill.collect(events, ContingencyLoadInputErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenCustomerLinked(LabTill.collect(events, CustomerLinkedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        customers.whenFindCustomersSuccessfulEvent(LabTill.collect(events, FindCustomersSuccessfulEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));

        GenericTill.logIn(events, login, "11", "1234");

        // the menu's option 29: the enabled centers are offered
        sales.findContigencyLoadInputInitialData();
        ContigencyLoadInputRepresentation input = ((ContingencyLoadInitialDataEvent) LabTill.next(events, ContingencyLoadInitialDataEvent.class))
                .getContigencyLoadInputRepresentation();
        // Only enabled centers are listed, so 0003 is missing even though the next step names it.
        assertEquals("[0001, 0002]", input.getBroadcastCenterList().toString());

        // center 0003 is disabled
        sales.startContingencyTransaction("0003", "1234", "FC A", null);
        // The refusal arrives as an input error and then a task error carrying 10369, and both are
        // taken in that order.
        LabTill.next(events, ContingencyLoadInputErrorEvent.class);
        assertEquals(10369, ((BcException) ((TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class)).getException()).getCode());

        // The same call for an enabled center opens the transaction instead of failing.
        sales.startContingencyTransaction("0001", "1234", "FC B", null);
        LabTill.next(events, TransactionStartedEvent.class);
        sales.addItem("7790001000044", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        // Once an item is on it, the ticket held in the session is flagged as contingency.
        assertTrue(sales.getTerminalRepresentation().getSessionData().getTicket().getContigencyFlag().booleanValue());

        // a contingency ticket is paid once its customer is linked; a final consumer takes a B ticket
        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        // The search for 30123456 yields the CUSTOMER.DAT record that the customer test also
        // finds, and its first entry is linked.
        sales.linkCustomer((CustomerData) ((FindCustomersSuccessfulEvent) LabTill.next(events, FindCustomersSuccessfulEvent.class)).getData().get(0));
        // linked, then told again with the items listed (the terminal's auto-cancel is on)
        LabTill.next(events, CustomerLinkedEvent.class);
        LabTill.next(events, CustomerLinkedEvent.class);
        // Pays with 20 in cash through GenericTill.payInCash, the same helper the exchange test
        // uses for its first sale.
        GenericTill.payInCash(events, sales, payments, "20");
    }
}
