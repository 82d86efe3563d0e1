/*
 * Starts the department-store till and checks the pending-VTOL check it runs during startup.
 * Before each test the current settings and the lab data files are saved, and after each test they
 * are put back. The test builds a fresh login model, listens for notifications and the startup
 * event on a local queue, and calls startup. It expects a "Pendientes VTOL" notice that is shown,
 * then a notice that hides it, and then successful startup, in that order.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The pending VTOL control the department-store till runs at start-up for its own terminal, over
 * the lab store: with no open transaction of the terminal it checks the terminal's pending codes,
 * telling the login it does so, and the till reaches the login.
 */
public class VtolPendingControlTest {

    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Instance fields, because the save and restore happen around each test and not once per
     * class.
     */
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.keep(DATA, files, true);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void startUpChecksTheTerminalsPendingCodes() throws Exception {
        // A local queue, so events from a previous run of the class cannot reach this test.
        BlockingQueue events = new LinkedBlockingQueue();
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        login.whenNotification(LabTill.collect(events, NotificationEvent.class));
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));

        // Nothing is logged in here; startup alone runs the pending check.
        login.startup("1", "0001");

        // The first notice must be the shown one; if the check were skipped, the first event would
        // be the startup event and this cast would fail.
        NotificationEvent checking = (NotificationEvent) LabTill.next(events, NotificationEvent.class);
        assertEquals("Pendientes VTOL", checking.getTitle());
        assertFalse(checking.isHide());
        // The second notice closes the first one, and it must come before startup succeeds.
        assertTrue(((NotificationEvent) LabTill.next(events, NotificationEvent.class)).isHide());
        LabTill.next(events, StartupSuccessfulEvent.class);
    }
}
