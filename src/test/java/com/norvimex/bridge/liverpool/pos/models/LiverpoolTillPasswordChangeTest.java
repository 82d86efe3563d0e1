/*
 * Drives a password change through the query-services model and checks it with the login model.
 * One model builder makes both models, and both report into one event queue. Startup has to
 * succeed first. A change whose confirmation differs ends in a coded business error, and a
 * matching one ends in a warning. The logins that follow show the old password refused and the new
 * one accepted. The shipped data files are snapshotted before the test and put back after it,
 * because the change rewrites them.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.models.services.QueryServicesModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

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
 * Change of password (f11, option 4) on the department-store till as its model builder joins
 * it, over the lab store's operators (EALAUTH, which the lab's files access also names for the
 * master copy the change writes).
 */
public class LiverpoolTillPasswordChangeTest {

    /**
     * Directory of the shipped store files that keep snapshots and restore writes back.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Each handler below adds its event here, and each step calls LabTill.next with the class it
     * expects.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Filled by startAsTheReadme and handed to restore so the start's settings can be undone.
     */
    private final Properties previous = new Properties();
    /**
     * Snapshot of the data files, taken by keep and handed to restore.
     */
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws Exception {
        LabTill.startAsTheReadme(previous);
        // Taken after the start, so restore puts the files back whatever the change writes.
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void aMismatchIsRefusedAndTheNewPasswordTypedTwiceIsTheOneThatLogsIn() throws Exception {
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        QueryServicesModel query = (QueryServicesModel) builder.createQueryServicesModel();
        // Handlers are registered before startup so that no event is raised before it can be
        // queued.
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenLoginFailed(LabTill.collect(events, LoginFailedEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        query.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        query.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
        query.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));
        query.whenShowWarningEvent(LabTill.collect(events, ShowWarningEvent.class));
        // Terminal 1 of store 0001; startup comes first because every later step waits on events
        // raised after it.
        login.startup("1", "0001");
        LabTill.next(events, StartupSuccessfulEvent.class);

        // the user and password, then the new one and a confirmation that differs
        query.changePassword("10008", "1234", new HashMap());
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback
                .process(passwords("4321", "4322"));
        // The differing confirmation is refused as a business exception with code 11251.
        ErrorOccurredEvent mismatch = (ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class);
        assertEquals(11251, ((BcBusinessException) mismatch.getException()).getCode());
        // the cashier closes the message
        mismatch.getOnHiddenCallback().execute();

        // Same user and old password again, since the refused change left 1234 in place.
        query.changePassword("10008", "1234", new HashMap());
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback
                .process(passwords("4321", "4321"));
        // A matching pair ends in a warning event rather than an error.
        LabTill.next(events, ShowWarningEvent.class);

        // The old password now fails and the new one logs in, which shows the change was stored.
        login.login("10008", "1234");
        LabTill.next(events, LoginFailedEvent.class);
        login.login("10008", "4321");
        LabTill.next(events, LoginSuccessfulEvent.class);
    }

    /** What the double password entry hands back. */
    private static Map passwords(String password, String confirmation) {
        // Keyed as the additional-data callback reads the two entries.
        Map typed = new HashMap();
        typed.put("newPassword", password);
        typed.put("confirmNewPassword", confirmation);
        return typed;
    }
}
