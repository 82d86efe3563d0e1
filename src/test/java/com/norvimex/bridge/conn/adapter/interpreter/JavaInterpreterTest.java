/*
 * Builds a JavaInterpreter from a Suite set up in code and drives messages through its
 * JavaComunicator in both directions. Toward a device, a test hands a MessageBean to the
 * communicator. A DeviceAdapter registered on the Dispatcher for that device type then runs the
 * message's action commands against a proxy that logs each call. Toward the application, a
 * Publisher feeds scanner events to the Dispatcher's listener, and a listener set on the
 * communicator records what arrives. Delivery may happen on another thread, so each test waits on
 * a CountDownLatch, for up to five seconds, before asserting.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.conn.adapter.comunication.JavaComunicator;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Comunicator;
import com.norvimex.bridge.conn.core.config.digester.Interpreter;
import com.norvimex.bridge.conn.core.config.digester.POSAdapter;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;
import com.norvimex.fwk.communication.ICommunicationListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * Messages between the POS application and the devices through the Java communicator, the
 * interpreter and the dispatcher.
 */
public class JavaInterpreterTest {

    private Suite suite;
    private JavaInterpreter interpreter;
    private JavaComunicator comunicator;

    /**
     * Names the Java communicator and interpreter by class under terminal 1. Each call returns a
     * new Suite, which is how the second test makes a foreign one.
     */
    static Suite javaSuite() {
        Comunicator comunicatorConf = new Comunicator();
        comunicatorConf.setName("JavaComunicator");
        comunicatorConf.setClassName(JavaComunicator.class.getName());
        Interpreter interpreterConf = new Interpreter();
        interpreterConf.setName("JavaInterpreter");
        interpreterConf.setClassName(JavaInterpreter.class.getName());
        POSAdapter pos = new POSAdapter();
        pos.setComunicator(comunicatorConf);
        pos.setInterpreter(interpreterConf);
        Suite suite = new Suite();
        suite.setTerminal("1");
        suite.setPos(pos);
        return suite;
    }

    /** Records the calls made on a device interface. */
    static Object recordingDevice(Class deviceInterface, final List calls) {
        // Logs each call as its name plus its argument list, so printNormal(2, "TOTAL 10.00") is
        // logged as printNormal[2, TOTAL 10.00]. Methods returning boolean or int get false or 0,
        // because a null return would fail when unboxed; every other method returns null.
        return Proxy.newProxyInstance(JavaInterpreterTest.class.getClassLoader(), new Class[] {deviceInterface},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName() + (args == null ? "[]" : Arrays.asList(args).toString()));
                        Class type = method.getReturnType();
                        if (type == boolean.class) {
                            return Boolean.FALSE;
                        }
                        if (type == int.class) {
                            return new Integer(0);
                        }
                        return null;
                    }
                });
    }

    /**
     * A device adapter as the device layer builds them: registered on the dispatcher for its
     * type, it runs the action commands of the messages of its suite headed to the device.
     */
    static class DeviceAdapter implements IHandler {
        final Suite suite;
        final IDevice device;
        /**
         * Synchronized because handdleMessage may add to it on a dispatcher thread while the test
         * reads it.
         */
        final List received = Collections.synchronizedList(new ArrayList());
        /**
         * Counts down once for each accepted message; await() passes once the expected number has
         * arrived.
         */
        final CountDownLatch latch;

        DeviceAdapter(Suite suite, String type, IDevice device, int expected) {
            this.suite = suite;
            this.device = device;
            this.latch = new CountDownLatch(expected);
            // Registering in the constructor means the adapter receives messages for its device
            // type as soon as it exists.
            Dispatcher.getInstance().addListener(new SynchronicListener(this), type);
        }

        public void handdleMessage(MessageBean msg) {
            // An identity check on the Suite: messages of another Suite, and messages heading to
            // the POS, are ignored and do not count down the latch.
            if (msg.getSuiteId() == suite && !"TO_POS".equals(msg.getDirection())) {
                for (int i = 0; i < msg.getActionCommandList().size(); i++) {
                    ((AbstractActionCommand) msg.getActionCommandList().get(i)).execute(device);
                }
                received.add(msg);
                latch.countDown();
            }
        }

        void await() throws InterruptedException {
            // Fails the test after five seconds without the expected messages, instead of hanging.
            assertTrue("message reached the device", latch.await(5, TimeUnit.SECONDS));
        }
    }

    @Before
    public void start() {
        suite = javaSuite();
        // A fresh interpreter for each test; its communicator is taken from it rather than built
        // separately.
        interpreter = new JavaInterpreter(suite);
        comunicator = (JavaComunicator) interpreter.getComunicator();
    }

    @Test
    public void posMessageReachesTheDeviceAndRunsItsCommands() throws Exception {
        List calls = Collections.synchronizedList(new ArrayList());
        // The printer adapter wraps a recording proxy of IPOSPrinter and waits for exactly one
        // message.
        DeviceAdapter printer = new DeviceAdapter(suite, "PRINTER_DEVICE",
                (IDevice) recordingDevice(IPOSPrinter.class, calls), 1);

        POSPrinterPrintNormalCommand print = new POSPrinterPrintNormalCommand();
        // station and data are the two arguments printNormal receives, in that order, as the
        // expected call string shows.
        print.station = 2;
        print.data = "TOTAL 10.00";
        MessageBean msg = new MessageBean();
        msg.setDirection("TO_DEVICE");
        msg.setDeviceType("PRINTER_DEVICE");
        msg.addActionCommand(print);

        // The message carries no Suite when it is handed over; the assertion after the wait shows
        // that its way to the device set this test's Suite on it.
        comunicator.messageReceived(msg);

        printer.await();
        assertSame(suite, msg.getSuiteId());
        // Exactly one logged call: the command ran once, and nothing else was called on the
        // printer.
        assertEquals(Arrays.asList(new Object[] {"printNormal[2, TOTAL 10.00]"}), calls);
    }

    @Test
    public void deviceEventsReachOnlyTheApplicationOfTheirSuite() throws Exception {
        final List delivered = Collections.synchronizedList(new ArrayList());
        final CountDownLatch latch = new CountDownLatch(1);
        comunicator.setApplication(new ICommunicationListener() {
            public Object messageReceived(Object message) {
                delivered.add(message);
                latch.countDown();
                return null;
            }
        });
        // A scanner adapter publishes its events to the dispatcher this way
        Publisher scanner = new Publisher();
        // The publisher's events go to the Dispatcher's own listener under SCANNER_DEVICE.
        scanner.addListener(Dispatcher.getInstance().getListener(), "SCANNER_DEVICE");

        // Three events: one heading to the POS but under another Suite, one under this Suite but
        // heading to a device, and one that should reach the application.
        MessageBean otherSuite = event("TO_POS", javaSuite());
        MessageBean toDevice = event("TO_DEVICE", suite);
        MessageBean own = event("TO_POS", suite);
        scanner.publish(otherSuite);
        scanner.publish(toDevice);
        scanner.publish(own);

        // The dispatcher delivers in order, so the earlier two have been handled by now
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Only own was delivered, so the other two were filtered out, not merely delivered late.
        assertEquals(Arrays.asList(new Object[] {own}), delivered);
    }

    /**
     * A scanner-type event with a fixed native payload; direction and Suite are the only fields
     * that differ between the events.
     */
    private static MessageBean event(String direction, Suite suite) {
        MessageBean msg = new MessageBean();
        msg.setDirection(direction);
        msg.setDeviceType("SCANNER_DEVICE");
        msg.setNativeMessage("7501234567890");
        msg.setSuiteId(suite);
        return msg;
    }
}
