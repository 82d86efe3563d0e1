/*
 * Keeps one daemon timer that checks every second whether input has been idle for the given number
 * of seconds while the wait light is off, and then fires StartScreenSaverEvent to the handlers
 * registered through whenStartScreenSaver. Show hands the device the screen-saver event. Finish
 * runs on any incoming message; when the view is showing, it sends the lose-focus message and
 * fires FinishScreenSaverEvent.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.screensaver.IScreenSaverView;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen saver: once no device has sent anything for the terminal's timeout (seconds), it asks to start;
 * shown, it takes the input, and the next key (or a scan) ends it.
 */
public class ScreensaverView extends AbstractView implements IScreenSaverView{
    
    /**
     * Set by the first valid startTimer call and never cleared, so later calls keep the first
     * timeout.
     */
    private Timer timer;

    public ScreensaverView(POSInterfaceFacade posCommunicator){
        super(posCommunicator);
    }

    @Override
    public void show() {
        sendMessageToDeviceFocus(new MessageToDevice("SCREENSAVER_EVENT"));
    }

    @Override
    public void finish() {
        // Outside the screen saver, finish does nothing, so a message that arrives while the view
        // is hidden fires no finish event.
        if (isShowing()) {
            sendMessageToDevice(new MessageToDevice("SCREENSAVER_LOSEFOCUS_EVENT"), true, true);
            fire(new FinishScreenSaverEvent());
        }
    }

    @Override
    public synchronized void startTimer(final Integer secondsAmount) {
        // A null, zero or negative timeout starts nothing and leaves timer null, so a later valid
        // call can still start it; synchronized keeps two callers from both creating a timer.
        if (timer != null || secondsAmount == null || secondsAmount.intValue() <= 0) {
            return;
        }
        // Daemon thread, so this timer does not keep the JVM alive.
        timer = new Timer("screen saver", true);
        // First check after 1 s, then every 1 s. With 60 seconds and the last input 61 s ago, idle
        // is 61000 ≥ 60000 and the event fires. It fires again on each tick for as long as the
        // view stays hidden and the idle condition holds.
        timer.schedule(new TimerTask() {
            public void run() {
                long idle = System.currentTimeMillis() - getPosCommunicator().getLastInputTime();
                // idle: nothing typed for the timeout and nothing in process (the wait light off)
                if (!isShowing() && !getPosCommunicator().isWaitLightOn() && idle >= secondsAmount.intValue() * 1000L) {
                    fire(new StartScreenSaverEvent());
                    // If no handler showed the screen saver, the wait light is switched off
                    // through the facade.
                    if (!isShowing()) {
                        getPosCommunicator().sendMessageWaitLight(false);
                    }
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void whenFinishScreenSaver(EventHandler eventHandler) {
        addEventHandler(FinishScreenSaverEvent.class, eventHandler);
    }

    @Override
    public void whenStartScreenSaver(EventHandler eventHandler) {
        addEventHandler(StartScreenSaverEvent.class, eventHandler);
    }

    @Override
    public void whenClaimScanner(EventHandler eventHandler) {
    }

    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
    }

    @Override
    public void listen(MessageBean messageBean) {
        // Any message that reaches this view ends the screen saver.
        finish();
    }
}
