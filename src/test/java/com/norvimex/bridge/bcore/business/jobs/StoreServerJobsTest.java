/*
 * Drives a lab till through a cash sale, then runs the store server's jobs once on a Quartz
 * scheduler and checks the files they produce. The till part uses the POS models, whose listeners
 * collect into one event queue. The server part unregisters the POS core, shuts persistence down,
 * puts a server core into the scheduler context and fires TillJob, TransactionJob and
 * ItemInventoryJournalEntryJob. Because the jobs run on scheduler threads, the assertions read
 * their output through read, which polls the temporary folder until each file exists.
 */
package com.norvimex.bridge.bcore.business.jobs;

import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.liverpool.pos.models.LoginLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.PaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.SalesLiverpoolModel;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

import standin.ErpStandIn;
import standin.StoreServerStandIn;

/**
 * The store server's jobs over what the department-store till writes: a lab sale paid in cash,
 * then TillJob, TransactionJob and ItemInventoryJournalEntryJob fired on Quartz with the SERVER
 * core in the scheduler context, as the store server schedules them: the till's open, the sale
 * and its items reach the ERP and the inventory.
 */
public class StoreServerJobsTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Filled by LabTill.set during setup and handed to LabTill.restore afterwards. JUnit creates a
     * new test object for each test method, so each test gets its own instance.
     */
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startAsTheReadme() throws Exception {
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
        LabTill.set(previous, "storeServer.tlog", folder.getRoot().getAbsolutePath());
        LabTill.set(previous, "storeServer.dir", new File(folder.getRoot(), "server").getPath());
        LabTill.set(previous, "itemInventoryJobEnabled", "true");
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void theSaleTheTillOpenAndTheItemsSoldReachTheErpAndTheInventory() throws Exception {
        // Receives the events that the listeners below collect. LabTill.next is then called with
        // the event class each till step is expected to produce.
        BlockingQueue events = new LinkedBlockingQueue();
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        builder.createSelectionModel();
        SalesLiverpoolModel sales = (SalesLiverpoolModel) builder.createSalesModel();
        PaymentsLiverpoolModel payments = (PaymentsLiverpoolModel) builder.createPaymentsModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        sales.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        sales.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        sales.whenShowWarningEvent(LabTill.closeWarning());
        payments.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));
        payments.whenShowWarning(LabTill.closeWarning());
        LabTill.logIn(events, login, "10008", "1234");
        LabTill.sellAndTotal(events, sales, "10014");
        // 500 is tendered in cash, yet the ERP order is later checked for totalValue 499.0, so the
        // order carries the sale total, not the cash handed over.
        payments.addCashPayment(null, "500", Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction(new HashMap());
        LabTill.next(events, ExecutePrinterCommandEvent.class);

        // the store server, a program of its own: its core over its database, the ERP on
        // localhost (CONFIG.INI)
        BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
        PersistenceComponent.shutdown();
        Scheduler scheduler = null;
        // Created before the try, so once it exists the finally block closes it on every path. Its
        // folder, server/erp, is where read looks for order.xml and posDailyClose.xml.
        ErpStandIn erp = new ErpStandIn(8380, new File(folder.getRoot(), "server/erp"));
        try {
            scheduler = new StdSchedulerFactory().getScheduler();
            // Must go into the context before start, since the triggers fire as soon as the
            // scheduler runs.
            scheduler.getContext().put(JobContextKeys.BRIDGECORE, StoreServerStandIn.createCore("src/main/config/"));
            DaoFactory.reload();
            Class[] jobs = {TillJob.class, TransactionJob.class, ItemInventoryJournalEntryJob.class};
            for (int i = 0; i < jobs.length; i++) {
                // A SimpleTrigger made from just a name and a group fires once, at the current
                // time. All three jobs therefore start together, and the test sets no order among
                // them.
                scheduler.scheduleJob(new JobDetail(jobs[i].getSimpleName(), "server", jobs[i]),
                        new SimpleTrigger(jobs[i].getSimpleName(), "server"));
            }
            scheduler.start();

            String order = read("server/erp/order.xml");
            assertTrue(order, order.indexOf("<totalValue>499.0</totalValue>") > 0 && order.indexOf("<idProduct>10014</idProduct>") > 0);
            String open = read("server/erp/posDailyClose.xml");
            assertTrue(open, open.indexOf("<idOperator>10008</idOperator>") > 0 && open.indexOf("<type>1</type>") > 0);
            String inventory = read("server/inventory.txt");
            assertTrue(inventory, inventory.indexOf("10014 CAMISA MANGA LARGA OnSale sold 1") > 0);
        } finally {
            if (scheduler != null) {
                // shutdown(true) waits for running jobs to finish before it returns, so no job
                // writes into the temporary folder after the rule removes it.
                scheduler.shutdown(true);
            }
            erp.close();
        }
    }

    /** The file once it is written (the jobs run on the scheduler's threads). */
    private String read(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Polls every 100 ms up to 300 times, giving a job about 30 seconds to create the file.
        for (int i = 0; i < 300 && !file.isFile(); i++) {
            Thread.sleep(100);
        }
        // Waits 200 ms more after the file appears, to give the job time to finish writing before
        // the file is read.
        Thread.sleep(200);
        // A missing file yields the word no followed by its name, e.g. no server/inventory.txt.
        // The caller's indexOf check then fails and shows that text as its message.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "no " + name;
    }
}
