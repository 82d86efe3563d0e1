/*
 * Drives one supervisor approval through the till's login and authorization models, both made by a
 * single BridgeCoreModelBuilderEx. The cashier is logged in first. A supervisor card string is
 * then passed in and the accepted event is checked, and a second card must throw a BcException.
 * Model events reach the shared queue through handlers built by LabTill.collect, and LabTill.next
 * waits on that queue for each one, so every handler is registered before the call that raises its
 * event.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.models.AuthorizationModel;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Supervisor approval by card on the department-store till as its model builder joins it, over
 * the lab store's operators (EALAUTH): supervisor 90002's card is accepted, an unknown card is
 * refused with error 10000.
 */
public class LiverpoolTillAuthorizationTest {

    /**
     * The data directory whose files LabTill.keep records before the test and LabTill.restore
     * writes back after it.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Untyped queue fed by every handler from LabTill.collect; the test reads each expected event
     * back from it through LabTill.next.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Filled by startAsTheReadme and handed back to restore, so the settings changed for the test
     * are undone after it.
     */
    private final Properties previous = new Properties();
    /**
     * Filled by LabTill.keep with the data directory's files and read again by restore in
     * teardown.
     */
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        // the till writes the terminal's state and the journal: put the shipped files back after
        LabTill.keep(DATA, files, false);
    }

    @After
    public void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    @Test
    public void supervisorCardIsAcceptedAndAnUnknownCardRefused() throws Exception {
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        AuthorizationModel authorization = (AuthorizationModel) builder.createAuthorizationModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        authorization.whenAuthorizationAcceptedEvent(LabTill.collect(events, AuthorizationAcceptedEvent.class));

        // The login is waited through before any authorization call, so the approval below runs on
        // a started till with cashier 10013 signed in.
        LabTill.logIn(events, login, "10013", "5678");

        // The operation set here is the one the accepted event reports back through
        // getOperationsToApprove.
        authorization.setOperationRequest("voidItem");
        // The card data arrives as one string. The accepted event gives 90002 as the supervisor
        // name but 9999 as the password, not the 4912 after '=', so the password comes from the
        // operator data and not from the swipe.
        authorization.processMSRAuthorization("90002=4912");
        AuthorizationAcceptedEvent accepted = (AuthorizationAcceptedEvent) LabTill.next(events, AuthorizationAcceptedEvent.class);
        assertEquals("90002", accepted.getSupervisorName());
        assertEquals("9999", accepted.getSupervisorPassword());
        assertEquals("voidItem", accepted.getOperationsToApprove());

        try {
            // An unknown card is refused by a thrown BcException, not through an event; fail is
            // reached only if this call returns normally.
            authorization.processMSRAuthorization("77777=4912");
            fail("an unknown supervisor card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
