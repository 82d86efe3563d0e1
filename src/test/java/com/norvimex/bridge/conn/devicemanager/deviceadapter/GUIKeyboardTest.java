/*
 * Runs a round trip through the example configuration. A JavaInterpreter built from the Suite
 * supplies a JavaComunicator, whose application listener is replaced by one that queues every
 * message it receives. A GUIKeyboard on the same Suite sends key sequences that must arrive as a
 * TO_POS keyboard message. A TO_DEVICE command passed to the communicator must then switch
 * KeyboardListener into alpha entry mode. Because KeyboardListener is a shared singleton, its mode
 * is reset after each test.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.compatibility.KeyboardListener;
import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.actioncommand.poskeyboard.POSKeyboardSetAlphaEntryModeCommand;
import com.norvimex.bridge.conn.adapter.comunication.JavaComunicator;
import com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.DigesterConfigurator;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.fwk.communication.ICommunicationListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The screen keyboard of the example configuration: keys typed on the till reach the POS
 * application, and keyboard commands of the POS reach the keyboard.
 */
public class GUIKeyboardTest {

    /**
     * Alpha mode lives in the KeyboardListener singleton, so without this reset it would carry
     * into later tests in the same JVM.
     */
    @After
    public void resetKeyboard() {
        KeyboardListener.getInstance().setAlphaEntryMode(false);
    }

    /**
     * Same sequence as the configurator test: build with the rules, set the input, call
     * readDocument. The finally block closes the stream once parsing is done, whether or not it
     * succeeded.
     */
    private static Suite exampleSuite() throws Exception {
        DigesterConfigurator configurator = new DigesterConfigurator("BC-Conf-rules.xml");
        InputStream in = new FileInputStream("src/main/config/bc.xml");
        try {
            configurator.setInput(in);
            return (Suite) configurator.readDocument();
        } finally {
            in.close();
        }
    }

    @Test
    public void keysGoToThePosAndKeyboardCommandsComeBack() throws Exception {
        Suite suite = exampleSuite();
        // The interpreter creates the communicator named in the Suite. The cast relies on the
        // example configuration naming JavaComunicator.
        JavaInterpreter interpreter = new JavaInterpreter(suite);
        JavaComunicator comunicator = (JavaComunicator) interpreter.getComunicator();
        // The queue holds at most 10 messages, and add throws IllegalStateException once it is
        // full.
        final BlockingQueue delivered = new ArrayBlockingQueue(10);
        comunicator.setApplication(new ICommunicationListener() {
            public Object messageReceived(Object message) {
                delivered.add(message);
                return null;
            }
        });
        GUIKeyboard keyboard = new GUIKeyboard(suite);

        // Two sequences: key code 10 with text "123", and key code 13 with empty text. This same
        // array instance must reach the POS.
        KeySequence[] keys = new KeySequence[] {new KeySequence(10, "123"), new KeySequence(13, "")};
        keyboard.receiveKeySequence(keys);

        // poll waits up to five seconds, since delivery may happen on another thread. If nothing
        // arrives, msg is null and the next line throws NullPointerException.
        MessageBean msg = (MessageBean) delivered.poll(5, TimeUnit.SECONDS);
        assertEquals("KEYBOARD_DEVICE", msg.getDeviceType());
        assertEquals("TO_POS", msg.getDirection());
        assertSame(suite, msg.getSuiteId());
        assertSame(keys, ((POSKeyboardEventBean) msg.getNativeMessage()).getKeySequenceList());

        POSKeyboardSetAlphaEntryModeCommand alpha = new POSKeyboardSetAlphaEntryModeCommand();
        alpha.value = true;
        MessageBean command = new MessageBean();
        command.setDeviceType("KEYBOARD_DEVICE");
        command.setDirection("TO_DEVICE");
        command.addActionCommand(alpha);
        comunicator.messageReceived(command);

        // The command takes effect asynchronously, so the mode is checked every 10 ms until it
        // turns on or the 5000 ms deadline passes. The assert below turns a timeout into a
        // failure.
        long end = System.currentTimeMillis() + 5000;
        while (!KeyboardListener.getInstance().isAlphaEntryMode() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("the keyboard ran the POS command", KeyboardListener.getInstance().isAlphaEntryMode());
        // The command headed to the device is not echoed back to the application
        assertEquals(0, delivered.size());
    }
}
