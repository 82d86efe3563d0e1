package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * Approval by an operator card on the generic till as its model builder joins it, over the lab
 * store's operators file (OPERATOR): operator 11's card is read, a card that is in no record is
 * refused with error 10000.
 */
public class GenericTillAuthorizationTest {

    /**
     * The accepted events of the authorization model are collected here and read in order of
     * arrival.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void operatorCardIsReadAndAnUnknownCardRefused() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        AuthorizationModel authorization = (AuthorizationModel) builder.createAuthorizationModel();
        authorization.whenAuthorizationAcceptedEvent(LabTill.collect(events, AuthorizationAcceptedEvent.class));

        GenericTill.start(events, login);

        // Both cards below end in "=4912" and differ only before the '='. That part picks the
        // operator, whose record yields user 11 and the same password 1234 as its login.
        authorization.processMSRAuthorization("11=4912");
        AuthorizationAcceptedEvent accepted = (AuthorizationAcceptedEvent) LabTill.next(events, AuthorizationAcceptedEvent.class);
        assertEquals("11", accepted.getSupervisorName());
        assertEquals("1234", accepted.getSupervisorPassword());

        try {
            // An unknown card is refused synchronously with a BcException of code 10000. No event
            // is queued for it.
            authorization.processMSRAuthorization("77777=4912");
            fail("an unknown card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
