/*
 * Runs a loan-type tender-control transaction on the till and checks that its events come back in
 * order, all gathered into one static queue. The class setup saves the current settings and the
 * shipped data files, builds the login and tender-control models from one builder, and registers
 * every listener on the queue before logging in supervisor 90002. The test then begins the
 * transaction, adds a cash payment and finishes it, expecting the start event, a printer command,
 * the payment event and finally the finished event. The class teardown puts the data files and the
 * settings back.
 */
package com.norvimex.bridge.liverpool.pos.models;


import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.models.TenderControlModel;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tender control on the department-store till as its model builder joins it, on the lab store
 * shipped in src/main/config: the supervisor starts a loan (its header is printed), puts 500.00 in
 * cash into the drawer and closes it.
 */
public class TenderControlLiverpoolModelTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Filled by startAsTheReadme and handed to restore, so the settings the run changed can be put
     * back afterwards.
     */
    private static final Properties previous = new Properties();
    /**
     * Filled by keep with the files under DATA, and handed to restore so the shipped files come
     * back after the run.
     */
    private static final Map files = new HashMap();

    /**
     * Built once in the class setup and used by the single test; it stays logged in between them.
     */
    private static TenderControlModel control;

    @BeforeClass
    public static void login() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, true);
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        // The cast holds only because this builder produces the department-store login model.
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        control = (TenderControlModel) builder.createTenderControlModel();
        // Every listener is registered before logIn, so the startup and login events it waits for
        // can reach the queue.
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        control.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        control.whenExecutePOSPrinterCommand(LabTill.collect(events, ExecutePOSPrinterCommandEvent.class));
        control.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        control.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        control.whenPaymentAdditionError(LabTill.collect(events, PaymentAdditionErrorEvent.class));
        control.whenTransactionFinished(LabTill.collect(events, TransactionFinishedEvent.class));
        // Supervisor 90002 signs in once for the whole class; the loan needs this login in place
        // before beginTransaction is called.
        LabTill.logIn(events, login, "90002", "9999");
    }

    @AfterClass
    public static void restore() throws Exception {
        // Runs even when the test fails, so the lab data and settings are never left as the till
        // rewrote them.
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void aLoanStartsAndPrintsItsHeader() throws Exception {
        // Option 6 opens the loan; the test then expects the start event and then the printer
        // command for the header, in that order.
        control.beginTransaction(Integer.valueOf(6));
        LabTill.next(events, TransactionStartedEvent.class);
        LabTill.next(events, ExecutePOSPrinterCommandEvent.class);
        // 500.00 in cash (tender 1) into the drawer, then the loan is closed
        control.addControlPayment(Integer.valueOf(1), null, "500", Boolean.FALSE);
        // The payment must be confirmed before finishTransaction, or the loan would be closed with
        // nothing in it.
        LabTill.next(events, PaymentAddedEvent.class);
        // Finishing emits several printer commands before the finished event, so the loop below
        // skips events of any type until that one arrives.
        control.finishTransaction();
        // the lines and the receipt are printed before the loan is closed
        while (!(LabTill.next(events, null) instanceof TransactionFinishedEvent)) {
        }
    }
}
