package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();

    private static TenderControlModel control;

    @BeforeClass
    public static void login() throws Exception {
        set("implDAO", "gsa");
        set("implGsa", "files");
        set("laboratoryStore", "true");
        set("bcPath", "src/main/config/");
        set("bcPathConf", "src/main/config/");
        set("filesAccessPath", "filesAccessConfigLabPc.xml");
        set("config.path", "/src/main/config/");
        set("vouchers.conf", "vouchers/");
        set("storeCode", "0001");
        set("terminalCode", "1");
        File[] shipped = DATA.listFiles();
        for (int i = 0; i < shipped.length; i++) {
            if (shipped[i].getName().startsWith("NVRAM")) {
                shipped[i].delete();
            } else {
                files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
            }
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        control = (TenderControlModel) builder.createTenderControlModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        control.whenStartTransaction(collect(TransactionStartedEvent.class));
        control.whenExecutePOSPrinterCommand(collect(ExecutePOSPrinterCommandEvent.class));
        control.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        control.whenPaymentAdded(collect(PaymentAddedEvent.class));
        control.whenPaymentAdditionError(collect(PaymentAdditionErrorEvent.class));
        control.whenTransactionFinished(collect(TransactionFinishedEvent.class));
        login.startup("1", "0001");
        next(StartupSuccessfulEvent.class);
        login.login("90002", "9999");
        next(LoginSuccessfulEvent.class);
    }

    @AfterClass
    public static void restore() throws Exception {
        File[] now = DATA.listFiles();
        for (int i = 0; i < now.length; i++) {
            if (!files.containsKey(now[i])) {
                now[i].delete();
            }
        }
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            File file = (File) e.getKey();
            if (!Arrays.equals(Files.readAllBytes(file.toPath()), (byte[]) e.getValue())) {
                Files.write(file.toPath(), (byte[]) e.getValue());
            }
        }
        for (Iterator i = previous.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if ("".equals(e.getValue())) {
                System.clearProperty((String) e.getKey());
            } else {
                System.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    private static void set(String key, String value) {
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    private static EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private static Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected, e);
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        if (expected != null) {
            assertEquals(expected, e.getClass());
        }
        return e;
    }

    @Test
    public void aLoanStartsAndPrintsItsHeader() throws Exception {
        control.beginTransaction(Integer.valueOf(6));
        next(TransactionStartedEvent.class);
        next(ExecutePOSPrinterCommandEvent.class);
        // 500.00 in cash (tender 1) into the drawer, then the loan is closed
        control.addControlPayment(Integer.valueOf(1), null, "500", Boolean.FALSE);
        next(PaymentAddedEvent.class);
        control.finishTransaction();
        // the lines and the receipt are printed before the loan is closed
        while (!(next(null) instanceof TransactionFinishedEvent)) {
        }
    }
}
