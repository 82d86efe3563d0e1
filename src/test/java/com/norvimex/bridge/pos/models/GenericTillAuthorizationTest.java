package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Approval by an operator card on the generic till as its model builder joins it, over the lab
 * store's operators file (OPERATOR): operator 11's card is read, a card that is in no record is
 * refused with error 10000.
 */
public class GenericTillAuthorizationTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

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
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void operatorCardIsReadAndAnUnknownCardRefused() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        AuthorizationModel authorization = (AuthorizationModel) builder.createAuthorizationModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        authorization.whenAuthorizationAcceptedEvent(collect(AuthorizationAcceptedEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);

        authorization.processMSRAuthorization("11=4912");
        AuthorizationAcceptedEvent accepted = (AuthorizationAcceptedEvent) next(AuthorizationAcceptedEvent.class);
        assertEquals("11", accepted.getSupervisorName());
        assertEquals("1234", accepted.getSupervisorPassword());

        try {
            authorization.processMSRAuthorization("77777=4912");
            fail("an unknown card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
