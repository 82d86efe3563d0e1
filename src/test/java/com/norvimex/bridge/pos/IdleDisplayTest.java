/*
 * Builds the generic till's models with BridgeCoreModelBuilder and checks its timer-driven idle
 * behaviour through events that LabTill.collect handlers put on one queue and LabTill.next takes
 * back by class. The screen saver test runs the login startup and waits for its success before
 * starting the saver's timer, then reads the terminal timeout from the initial data. It then puts
 * the login view on screen, starts the saver view's idle timer at one second, expects the saver to
 * start and then stay quiet, and ends it with one input message. The banner test expects one
 * change, then silence once its timer is stopped.
 */
package com.norvimex.bridge.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.models.LoginModel;
import com.norvimex.bridge.pos.models.PublicityBannerModel;
import com.norvimex.bridge.pos.models.ScreenSaverModel;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.ScreenSaverInitialDataEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.views.gui.ScreensaverView;
import com.norvimex.bridge.pos.views.gui.keyboard.LoginView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The generic till's idle display: the terminal's timeout from the lab store's options reaches the screen
 * saver, which starts once the screen got no input for it, holds the input while shown, and ends on the next
 * key, back to the screen that had it; the publicity banner turns while its timer runs and stops with it.
 */
public class IdleDisplayTest {

    /**
     * Every handler in a test adds to this one queue, so the empty polls show that nothing at all
     * arrived.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void screenSaverStartsWhenIdleAndAKeyEndsIt() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("idle till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        ScreenSaverModel saver = (ScreenSaverModel) builder.createScreenSaverModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        saver.whenScreenSaverInitialData(LabTill.collect(events, ScreenSaverInitialDataEvent.class));
        login.startup("1", null);
        // The login startup must succeed before the saver's timer is started.
        LabTill.next(events, StartupSuccessfulEvent.class);
        saver.startTimer("1", "1");
        ScreenSaverInitialDataEvent data = (ScreenSaverInitialDataEvent) LabTill.next(events, ScreenSaverInitialDataEvent.class);
        // 300 is the terminal timeout the lab store's options give the till.
        assertEquals(Integer.valueOf(300), data.getTerminalRepresentation().getTerminalTimeout());

        // A screen facade built from the application's translator manager, with no window started.
        POSInterfaceFacade screen = new POSInterfaceFacade(new GuiBridgePosApplication().createTranslatorManager());
        LoginView loginView = new LoginView(screen);
        // The login view takes the screen first, so the saver has a screen to hand back; it must
        // show again once the saver ends.
        loginView.requireFocus(null);
        final ScreensaverView view = new ScreensaverView(screen);
        // Shows the saver view itself when the start event comes, then queues the event so the
        // test can wait for it.
        view.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
            public void handle(Event e) {
                view.show();
                events.add(e);
            }
        });
        view.whenFinishScreenSaver(LabTill.collect(events, FinishScreenSaverEvent.class));
        // a short timeout for the test: the idle clock runs from the last input the screen got
        view.startTimer(Integer.valueOf(1));
        LabTill.next(events, StartScreenSaverEvent.class);
        assertTrue(view.isShowing());
        // For 1.5 seconds, longer than the one-second timeout, nothing arrives: the shown saver
        // neither ends nor starts again on its own.
        assertNull(events.poll(1500, TimeUnit.MILLISECONDS));

        // An empty MessageBean counts as input and ends the saver.
        view.listen(new MessageBean());
        LabTill.next(events, FinishScreenSaverEvent.class);
        assertFalse(view.isShowing());
        assertTrue(loginView.isShowing());
    }

    @Test
    public void publicityBannerTurnsUntilItsTimerStops() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("banner till"));
        PublicityBannerModel banner = (PublicityBannerModel) builder.createPublicityBannerModel();
        banner.whenChangePublicity(LabTill.collect(events, ChangePublicityEvent.class));
        banner.startTimer("1", "1");
        LabTill.next(events, ChangePublicityEvent.class);
        // refreshTimer runs before stopTimer; four seconds with no change show that the banner
        // stays stopped afterwards.
        banner.refreshTimer();
        banner.stopTimer();
        assertNull(events.poll(4, TimeUnit.SECONDS));
    }
}
