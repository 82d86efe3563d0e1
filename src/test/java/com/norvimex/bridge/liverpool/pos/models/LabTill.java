package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the department-store till's tests share: the settings the README starts the till with,
 * the lab store's data put back after, and the events the till's models raise, one by one.
 */
public final class LabTill {

    /**
     * Static helpers only; never instantiated.
     */
    private LabTill() {
    }

    /** Sets a system property, keeping its former value ("" when none) in previous. */
    public static void set(Properties previous, String key, String value) {
        // Kept before overwriting. A second set of the same key would keep the value the first
        // call wrote, not the one from before the test.
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    /** The settings the README starts the till with, on the lab store shipped in src/main/config. */
    public static void startAsTheReadme(Properties previous) {
        set(previous, "implDAO", "gsa");
        set(previous, "implGsa", "files");
        set(previous, "laboratoryStore", "true");
        set(previous, "bcPath", "src/main/config/");
        set(previous, "bcPathConf", "src/main/config/");
        set(previous, "filesAccessPath", "filesAccessConfigLabPc.xml");
        set(previous, "config.path", "/src/main/config/");
        set(previous, "vouchers.conf", "vouchers/");
        set(previous, "storeCode", "0001");
        set(previous, "terminalCode", "1");
    }

    /** Starts terminal 1 of store 0001 and logs the operator in, as the login screen does. */
    public static void logIn(BlockingQueue events, LoginLiverpoolModel login, String operator, String password)
            throws InterruptedException {
        // Startup must succeed before login. Each step waits for its event, so the next call runs
        // on a started till.
        login.startup("1", "0001");
        next(events, StartupSuccessfulEvent.class);
        login.login(operator, password);
        next(events, LoginSuccessfulEvent.class);
    }

    /** A regular sale of the item keyed, totalled: the payments' turn. */
    public static void sellAndTotal(BlockingQueue events, SalesLiverpoolModel sales, String item)
            throws InterruptedException {
        // The subtype is set before the transaction begins. The empty map means there is no return
        // ticket.
        sales.setOptionId(Integer.valueOf(TransactionSubtypeLiverpool.SALE_NORMAL.getCode()));
        sales.beginTransactionIfReturn(new HashMap());
        next(events, TransactionStartedEvent.class);
        sales.addItem(item, EntryMethodData.KYD, new HashMap());
        next(events, ItemAddedEvent.class);
        sales.totalizeTransaction();
        next(events, TransactionPaymentSelectedEvent.class);
    }

    /** A handler that closes each warning pop-up, as the cashier does. */
    public static EventHandler closeWarning() {
        return new EventHandler(ShowWarningEvent.class) {
            public void handle(Event e) {
                // Warnings without a callback are left open.
                if (((ShowWarningEvent) e).getOnHiddenCallback() != null) {
                    ((ShowWarningEvent) e).getOnHiddenCallback().execute();
                }
            }
        };
    }

    /**
     * Keeps the lab store's files of data to put them back after; on a first start the terminal's
     * state (NVRAM<terminal>) is removed instead, and so is always a sale left in course for the
     * other tills (TRMSALE_, TRXFER_: written while a till runs, gone when its sale ends).
     */
    public static void keep(File data, Map files, boolean firstStart) throws IOException {
        // listFiles gives null when the directory is missing, for example when tests run from
        // another working directory. The loop then throws NullPointerException.
        File[] shipped = data.listFiles();
        for (int i = 0; i < shipped.length; i++) {
            String name = shipped[i].getName();
            // && binds before ||, so NVRAM files go only on a first start, while TRMSALE_ and
            // TRXFER_ files go every time.
            if (firstStart && name.startsWith("NVRAM") || name.startsWith("TRMSALE_") || name.startsWith("TRXFER_")) {
                shipped[i].delete();
            } else {
                // The whole file is held in memory, keyed by its File, which restore matches by
                // path.
                files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
            }
        }
    }

    /** Puts the lab store's files of data back as they were kept, and the system properties. */
    public static void restore(File data, Map files, Properties previous) throws IOException {
        // Files created during the test are removed first.
        File[] now = data.listFiles();
        for (int i = 0; i < now.length; i++) {
            if (!files.containsKey(now[i])) {
                now[i].delete();
            }
        }
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            File file = (File) e.getKey();
            // Only changed files are rewritten. Every kept file must still exist here, or
            // readAllBytes throws.
            if (!Arrays.equals(Files.readAllBytes(file.toPath()), (byte[]) e.getValue())) {
                Files.write(file.toPath(), (byte[]) e.getValue());
            }
        }
        // Properties go back last, after the files.
        restore(previous);
    }

    /** Puts the system properties back as they were kept. */
    public static void restore(Properties previous) {
        for (Iterator i = previous.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // "" stands for no former value, so such keys are cleared. A property that held ""
            // before the test comes back absent.
            if ("".equals(e.getValue())) {
                System.clearProperty((String) e.getKey());
            } else {
                System.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    /** A handler that puts each event of the class in events. */
    public static EventHandler collect(final BlockingQueue events, Class eventClass) {
        // The queue is unbounded, so add never blocks or refuses.
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    /**
     * The next event, which must be of the class expected (any, when null); a task's error fails the
     * test unless it is the event expected.
     */
    public static Event next(BlockingQueue events, Class expected) throws InterruptedException {
        // Waits up to 60 s. A null on timeout fails with the name of the class expected.
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + (expected == null ? "event" : expected.getName()), e);
        // A task error fails the test with the task's own exception as cause, even when any event
        // is accepted.
        if (e instanceof TaskExecutionErrorEvent && expected != TaskExecutionErrorEvent.class) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        if (expected != null) {
            // The class must match exactly: a subclass of the one expected fails.
            assertEquals(expected, e.getClass());
        }
        return e;
    }
}
