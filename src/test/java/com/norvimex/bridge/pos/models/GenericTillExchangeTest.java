package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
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
 * An exchange (transaction 17) on the generic till, opened with the original ticket's reference: an item
 * given back that is not of the original ticket is refused (10279), and the exchange cannot be totalled
 * with a sold item alone (10398).
 */
public class GenericTillExchangeTest {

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
        if (e instanceof TaskExecutionErrorEvent && expected != e.getClass()) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void anItemNotSoldIsNotTakenBackAndASaleAloneIsNoExchange() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        sales.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(collect(TransactionStartedEvent.class));
        sales.whenErrorOccurred(collect(ItemAdditionErrorEvent.class));
        sales.whenItemAdded(collect(ItemAddedEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        sales.setOptionId(Integer.valueOf(17));
        HashMap original = new HashMap();
        original.put("originalTrxStore", "1");
        original.put("originalTrxTerminal", "1");
        original.put("originalTrxNumber", "5");
        original.put("originalTrxDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        sales.beginTransactionIfReturn(original);
        next(TransactionStartedEvent.class);

        sales.setItemExhange(true);
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        ItemAdditionErrorEvent refused = (ItemAdditionErrorEvent) next(ItemAdditionErrorEvent.class);
        assertEquals(10279, ((BcBusinessException) refused.getException()).getCode());

        sales.setItemExhange(false);
        sales.addItem("7790001000020", EntryMethodData.KYD, new HashMap());
        next(ItemAddedEvent.class);
        sales.validateVoidTransactionLimits(null);
        TaskExecutionErrorEvent total = (TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class);
        assertEquals(10398, ((BcBusinessException) total.getException()).getCode());
    }
}
