/*
 * Drives one start-up of terminal 1 of store 0001 on the lab store and then reads the journal file
 * directly. The setup snapshots the data directory and the system properties through LabTill, and
 * the after method hands the same map and Properties back to LabTill.restore. The test feeds every
 * awaited event into one queue. It then blocks until start-up success and then the report-finished
 * event arrive, and only after both does it read JOURNAL.DAT.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEventFinished;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start-up of the department-store till as its model builder joins it: the start-up builds the
 * terminal report of type CARGA and keeps it in the electronic journal (JOURNAL.DAT of the lab
 * store), as the report's print operation does for the load and opening reports.
 */
public class LiverpoolTillStartupReportTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * One queue shared by all the handlers, so LabTill.next can wait for each awaited event in
     * turn.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Filled by startAsTheReadme and given back to restore, so the properties set for the lab
     * store do not outlive the test.
     */
    private final Properties previous = new Properties();
    /**
     * Filled by keep from the data directory and given back to restore after the test.
     */
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void theStartUpsLoadReportIsKeptInTheJournal() throws Exception {
        LoginLiverpoolModel login = (LoginLiverpoolModel) new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null).createLoginModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        login.whenTerminalReportEventFinished(LabTill.collect(events, TerminalReportEventFinished.class));
        // The store is passed as "0001" and the terminal as "1". The journal line checked below
        // still prints the terminal as 0001.
        login.startup("1", "0001");
        LabTill.next(events, StartupSuccessfulEvent.class);
        // The report's finished event is awaited after start-up success. The journal is read only
        // then, so the report has been written before the check.
        LabTill.next(events, TerminalReportEventFinished.class);
        // The bytes are decoded as Cp858. The expected text is the report's quoted,
        // comma-separated header fields, so a change to their order or quoting fails the check.
        String journal = new String(Files.readAllBytes(new File(DATA, "JOURNAL.DAT").toPath()), "Cp858");
        assertTrue(journal, journal.contains("\"REPORTE DE TERMINAL\",\"Tienda: 0001\",\"Terminal: 0001\",\"Tipo: CARGA\""));
    }
}
