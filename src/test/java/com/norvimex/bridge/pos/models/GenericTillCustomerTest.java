package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A customer of the lab store's customer file (CUSTOMER.DAT) found by number on the generic
 * till's customer search and linked to the sale; a number with a dash is refused.
 */
public class GenericTillCustomerTest {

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
    public void customerFoundByNumberIsLinkedToTheSale() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        customers.whenFindCustomersSuccessfulEvent(collect(FindCustomersSuccessfulEvent.class));
        customers.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenCustomerLinked(collect(CustomerLinkedEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);
        sales.setOptionId(Integer.valueOf(1));

        customers.find("30-123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class);
        assertEquals("Identificaci\u00f3n de persona inv\u00e1lida", refused.getException().getMessage());

        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        List found = ((FindCustomersSuccessfulEvent) next(FindCustomersSuccessfulEvent.class)).getData();
        assertEquals(1, found.size());
        CustomerData customer = (CustomerData) found.get(0);
        assertEquals("30123456", customer.getCode());

        sales.linkCustomer(customer);
        next(CustomerLinkedEvent.class);
        assertEquals("30123456", sales.getTerminalRepresentation().getSessionData().getTicket().getCustomer().getCode());
    }
}
