/*
 * Starts the GUI application on src/main/config at 800 by 600 with a receiver on the Synthesis
 * event dispatcher that queues only the ids of screen events. It then drives the login view
 * through the keyboard listener, the way the entry line is typed with Enter. Each wait is a poll
 * with a timeout, so a missing event ends in a failed comparison instead of a hang.
 */
package com.norvimex.bridge.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ar.com.synthesis.communication.EventDispatcher;
import ar.com.synthesis.communication.InputMessage;
import ar.com.synthesis.pos.compatibility.KeyboardListener;
import ar.com.synthesis.pos.message.MessageEventMessage;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.events.LoginPerformedEvent;
import com.norvimex.bridge.pos.views.gui.keyboard.LoginView;

import java.awt.event.KeyEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The till's screen as the lab instance's bc.xml joins it: the login screen's event reaches the
 * screen runtime, and the fields typed on its entry line with Enter reach the login view.
 */
public class GuiBridgePosApplicationTest {

    @Test
    public void loginScreenShowsAndTheEntryLineLogsIn() throws Exception {
        // Holds event ids only, so each poll can be compared with a plain event name.
        final BlockingQueue screen = new LinkedBlockingQueue();
        EventDispatcher.getInstance().addReceiver(new EventDispatcher.Receiver() {
            public void receive(InputMessage message) {
                if (message instanceof MessageEventMessage) {
                    screen.add(((MessageEventMessage) message).getEventId());
                }
            }
        });
        GuiBridgePosApplication app = new GuiBridgePosApplication();
        POSInterfaceFacade facade = app.createPosInterface();
        app.startGui(new String[] {"src/main/config/", "800", "600"}, facade);

        final LoginView view = new LoginView(facade);
        final BlockingQueue logins = new LinkedBlockingQueue();
        // Reads user and password from the view when a login is performed and queues them as
        // user/password.
        view.whenLoginPerformed(new EventHandler(LoginPerformedEvent.class) {
            public void handle(Event e) {
                logins.add(view.getUser() + "/" + view.getPassword());
            }
        });
        // Putting the login view in focus shows the login screen, which must send LOGIN_EVENT
        // within five seconds.
        view.requireFocus(null);
        assertEquals("LOGIN_EVENT", screen.poll(5, TimeUnit.SECONDS));

        // Enter without the fields the login reads is no login
        KeyboardListener.getInstance().keyPressed("1234", KeyEvent.VK_ENTER, 0);
        // A one-second wait with nothing arriving counts as no login.
        assertNull(logins.poll(1, TimeUnit.SECONDS));

        // The fields are typed as NAME=value pairs separated by spaces.
        KeyboardListener.getInstance().keyPressed("LOGIN_USUARIO_TXT=1234 LOGIN_CLAVE_TXT=secreto", KeyEvent.VK_ENTER, 0);
        assertEquals("1234/secreto", logins.poll(5, TimeUnit.SECONDS));
    }
}
