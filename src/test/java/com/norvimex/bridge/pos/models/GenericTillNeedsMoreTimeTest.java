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
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The generic till's needs-more-time prompt and the supervisor's assistance, on the models its
 * model builder joins to the prompt's and the assistance's screens: a sale left without input for
 * the timeout (seconds) asks whether more time is needed; the assistance takes the card of a
 * supervisor of the lab store's operators file and refuses an unknown card.
 */
public class GenericTillNeedsMoreTimeTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

    private String previousTimeout;

    @Before
    public void aTimeoutOfOneSecond() {
        previousTimeout = System.getProperty("timeout");
        System.setProperty("timeout", "1");
    }

    @After
    public void restore() {
        if (previousTimeout == null) {
            System.clearProperty("timeout");
        } else {
            System.setProperty("timeout", previousTimeout);
        }
    }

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
    public void anIdleSaleAsksForMoreTimeAndASupervisorCardAssists() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("generic till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        NeedsMoreTimeModel needsMoreTime = (NeedsMoreTimeModel) builder.createNeedsMoreTimeModel();
        AssistanceModel assistance = (AssistanceModel) builder.createAssistanceModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        needsMoreTime.whenShowNeedsMoreTime(collect(ShowNeedsMoreTimeEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);

        // the sale's option was chosen and nothing was typed since
        needsMoreTime.startTimer();
        next(ShowNeedsMoreTimeEvent.class);
        needsMoreTime.stopTimer();

        assertEquals("91", assistance.checkAssistantPermissions("91"));
        try {
            assistance.checkAssistantPermissions("77777");
            fail("an unknown card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
