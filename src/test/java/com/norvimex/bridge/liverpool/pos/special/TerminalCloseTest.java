/*
 * Runs a terminal close through the login, selection and special models that the model builder
 * creates, with system properties pointing the till at the lab store data and its TLOG directory
 * at a temporary folder. Setup snapshots every file in the store data directory and empties the
 * sign-on file, and teardown deletes new files, rewrites changed ones and puts back the earlier
 * property values. Handlers push every model event onto one shared queue, and next takes them in
 * order, so each call waits for the event its step should raise. After the close is finished, the
 * test polls the temporary folder for the TLOG.
 */
package com.norvimex.bridge.liverpool.pos.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.models.LoginLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.SelectionLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.TerminalCloseEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The terminal close of the department-store till (specials, TERMINAL_CLOSE) on its models as the model
 * builder joins them, on the lab store of src/main/config: a cashier may not close the terminal, the
 * supervisor gets the close's totals, and finishing it writes its TLOG.
 */
public class TerminalCloseTest {

    /**
     * Relative path, resolved against the working directory, so the test has to run from the
     * project root.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Model events may be raised off the test thread; the blocking queue lets next wait for them
     * with a timeout.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Holds each property's value from before set, with "" when it was unset, so restore can put
     * it back.
     */
    private final Properties previous = new Properties();
    /**
     * Maps each shipped data file to its original bytes.
     */
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        set("implDAO", "gsa");
        set("implGsa", "files");
        set("laboratoryStore", "true");
        set("bcPath", "src/main/config/");
        set("bcPathConf", "src/main/config/");
        set("filesAccessPath", "filesAccessConfigLabPc.xml");
        set("config.path", "/src/main/config/");
        set("vouchers.conf", "vouchers/");
        set("storeCode", "0001");
        set("terminalCode", "0001");
        set("tlogDirectory", folder.getRoot().getAbsolutePath());
        // the till writes the terminal's state, sign-ons and journal: put the shipped files back after
        File[] shipped = DATA.listFiles();
        // DATA must exist, because listFiles would return null and this loop would throw.
        for (int i = 0; i < shipped.length; i++) {
            files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
        }
        // as shipped, no operator is signed on
        Files.write(new File(DATA, "EALSIGNO.DAT").toPath(), new byte[0]);
    }

    @After
    public void restore() throws IOException {
        // Deletes files the till created during the test, which are any files that are not in the
        // snapshot.
        File[] now = DATA.listFiles();
        for (int i = 0; i < now.length; i++) {
            if (!files.containsKey(now[i])) {
                now[i].delete();
            }
        }
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            File file = (File) e.getKey();
            // Rewrites only files whose bytes changed; a snapshot file that no longer exists is
            // not recreated.
            if (file.exists() && !Arrays.equals(Files.readAllBytes(file.toPath()), (byte[]) e.getValue())) {
                Files.write(file.toPath(), (byte[]) e.getValue());
            }
        }
        for (Iterator i = previous.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // "" marks a property that was unset before the test, so it is cleared instead of
            // being set.
            if ("".equals(e.getValue())) {
                System.clearProperty((String) e.getKey());
            } else {
                System.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    private void set(String key, String value) {
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    /**
     * Adapts the shared queue to one event class; each model registration below adds one of these.
     */
    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    /**
     * Waits up to 60 seconds for the next event and fails if none arrives or its class differs.
     */
    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        // A task failure is rethrown with its own exception as the cause, so the real error shows
        // instead of a class mismatch.
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void onlyTheSupervisorClosesTheTerminalAndItsTlogIsWritten() throws Exception {
        // The builder's models share this TaskManager.
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("closing till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        SelectionLiverpoolModel selection = (SelectionLiverpoolModel) builder.createSelectionModel();
        SpecialModel special = (SpecialModel) builder.createSpecialModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        selection.whenLogoffSuccessfulLiverpool(collect(LogoffSuccessfulLiverpoolEvent.class));
        special.whenTerminalCloseEvent(collect(TerminalCloseEvent.class));
        special.whenErrorOccurred(collect(ErrorOccurredEvent.class));
        special.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        // setOptionId takes the subtype code as an Integer.
        Integer terminalClose = Integer.valueOf(TransactionSubtypeLiverpool.TERMINAL_CLOSE.getCode());

        // Store and terminal codes match the storeCode and terminalCode properties set in setup.
        login.startup("0001", "0001");
        next(StartupSuccessfulEvent.class);

        login.login("10013", "5678");
        next(LoginSuccessfulEvent.class);
        special.setOptionId(terminalClose);
        special.beginSpecialTransaction(new HashMap());
        // Operator 10013 is refused with BcException code 11286; the cast fails if the error is
        // any other exception type.
        ErrorOccurredEvent refused = (ErrorOccurredEvent) next(ErrorOccurredEvent.class);
        assertEquals(11286, ((BcException) refused.getException()).getCode());
        // Signs off so that a second operator can log in on the same models.
        selection.logoff();
        next(LogoffSuccessfulLiverpoolEvent.class);

        // Operator 90002 is the one the TLOG must name as OperatorID.
        login.login("90002", "9999");
        next(LoginSuccessfulEvent.class);
        special.setOptionId(terminalClose);
        special.beginSpecialTransaction(new HashMap());
        next(TerminalCloseEvent.class);
        // No event is awaited after finishing, and the TLOG is written later, so the loop below
        // polls for it.
        special.finishTransaction();

        String tlog = null;
        // At most 60 rounds of 500 ms each, about 30 seconds; if several files are present, the
        // last one listed is the one read.
        for (int i = 0; i < 60 && tlog == null; i++) {
            File[] written = folder.getRoot().listFiles();
            for (int j = 0; j < written.length; j++) {
                if (written[j].isFile()) {
                    tlog = new String(Files.readAllBytes(written[j].toPath()), "ISO-8859-1");
                }
            }
            Thread.sleep(500);
        }
        assertNotNull("no TLOG", tlog);
        // "> 0" needs the element somewhere after the first character of the file.
        assertTrue(tlog, tlog.indexOf("<TransactionType code=\"114\">TerminalClose</TransactionType>") > 0);
        assertTrue(tlog, tlog.indexOf("<OperatorID>90002</OperatorID>") > 0);
    }
}
