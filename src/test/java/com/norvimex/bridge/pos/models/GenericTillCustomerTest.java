/*
 * Runs customer search on the generic till in two cases, each on its own logged-in terminal. In
 * the first, a dashed number is rejected, then a digits-only number finds one customer, who is
 * linked to the sale. In the second, a search by name alone returns an empty result. In both,
 * model handlers feed one queue and each step waits for its own event.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A customer of the lab store's customer file (CUSTOMER.DAT) found by number on the generic
 * till's customer search and linked to the sale; a number with a dash is refused.
 */
public class GenericTillCustomerTest {

    /**
     * Gives each case its own TLOG folder.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * JUnit makes a new instance for each case, so this queue starts empty in both.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void customerFoundByNumberIsLinkedToTheSale() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        customers.whenFindCustomersSuccessfulEvent(LabTill.collect(events, FindCustomersSuccessfulEvent.class));
        customers.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenCustomerLinked(LabTill.collect(events, CustomerLinkedEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        // Option 1 puts the till into a sale, so the customer found can be linked to its ticket.
        sales.setOptionId(Integer.valueOf(1));

        // The dashed number comes back as a task error with a message, not as an empty result.
        customers.find("30-123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("Identificaci\u00f3n de persona inv\u00e1lida", refused.getException().getMessage());

        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        List found = ((FindCustomersSuccessfulEvent) LabTill.next(events, FindCustomersSuccessfulEvent.class)).getData();
        // The same number written with digits only returns exactly one record.
        assertEquals(1, found.size());
        CustomerData customer = (CustomerData) found.get(0);
        assertEquals("30123456", customer.getCode());

        sales.linkCustomer(customer);
        LabTill.next(events, CustomerLinkedEvent.class);
        // The link is checked on the ticket held in the session, not only through the event.
        assertEquals("30123456", sales.getTerminalRepresentation().getSessionData().getTicket().getCustomer().getCode());
    }

    /** A search by name alone (no number) finds no customer in the customer file, which is keyed by number. */
    @Test
    public void customerSearchedByNameAloneFindsNone() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        customers.whenFindCustomersSuccessfulEvent(LabTill.collect(events, FindCustomersSuccessfulEvent.class));
        customers.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));

        // on terminal 5, as terminal 1 has its operator logged in by the other case
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        // Here terminal 5 is started and operator 11 logged in by hand, waiting on each success
        // event, where the other case uses GenericTill.logIn.
        login.startup("5", null);
        LabTill.next(events, StartupSuccessfulEvent.class);
        login.login("11", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);

        // A search by name alone is no error: it succeeds with an empty list.
        customers.find(null, null, "PEREZ, JUAN", null, Integer.valueOf(0), Integer.valueOf(10));
        List found = ((FindCustomersSuccessfulEvent) LabTill.next(events, FindCustomersSuccessfulEvent.class)).getData();
        assertEquals(0, found.size());
    }
}
