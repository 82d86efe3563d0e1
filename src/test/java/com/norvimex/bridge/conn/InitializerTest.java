/*
 * Writes a bc.xml into a temporary folder and starts an Initializer on that folder path, with a
 * listener that records each interpreter it reports. RecordingDevice appends the Suite it is built
 * with to the static BUILT list, which shows which devices were built and with which Suite.
 * clear() empties that list before each test, since a static list outlives the test instances. The
 * tests cover a full start, a start where one device class does not exist, and a folder with no
 * bc.xml.
 */
package com.norvimex.bridge.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.conn.adapter.comunication.JavaComunicator;
import com.norvimex.bridge.conn.adapter.interpreter.AbstractInterpreter;
import com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start of the bridge: the instance folder's bc.xml is read, the configured interpreter (and
 * through it the communicator) and the devices are built with the Suite.
 */
public class InitializerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Devices built by the Initializer, in order. */
    static final List BUILT = new ArrayList();

    /** A configured device: the Initializer builds it through its Suite constructor. */
    public static class RecordingDevice {
        /**
         * Public, with a public constructor taking a Suite: the test expects the Initializer to
         * build it by class name with the Suite as its only argument.
         */
        public RecordingDevice(Suite suite) {
            BUILT.add(suite);
        }
    }

    private final List created = new ArrayList();

    /**
     * Called for each interpreter the Initializer reports; created lets a test count and inspect
     * them.
     */
    private final IInterpreterPostCreationListener listener = new IInterpreterPostCreationListener() {
        public void afterCreation(AbstractInterpreter interpreter) {
            created.add(interpreter);
        }
    };

    @Before
    public void clear() {
        BUILT.clear();
    }

    private String writeConfig(String devices) throws Exception {
        // Only the devices part varies between tests; terminal '3' is what the first test reads
        // back from the Suite.
        String xml = "<?xml version='1.0' encoding='UTF-8'?>"
                + "<suite terminal='3'>"
                + "<pos>"
                + "<comunicator name='JavaComunicator' className='com.norvimex.bridge.conn.adapter.comunication.JavaComunicator'/>"
                + "<interpreter name='JavaInterpreter' className='com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter'/>"
                + "</pos>"
                + "<deviceManager><bridgeGui required='false'/>" + devices + "</deviceManager>"
                + "</suite>";
        OutputStream out = new FileOutputStream(new File(folder.getRoot(), "bc.xml"));
        try {
            out.write(xml.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // The returned path has no trailing separator; the first test checks that getHome() ends
        // with one.
        return folder.getRoot().getPath();
    }

    private static String device(String className) {
        // Every device gets the name d; only className differs.
        return "<device name='d' className='" + className + "'/>";
    }

    @Test
    public void buildsInterpreterCommunicatorAndDevicesFromTheInstanceFolder() throws Exception {
        String home = writeConfig(device(RecordingDevice.class.getName()));

        Initializer initializer = new Initializer(new String[] {home}, listener);

        Suite suite = initializer.getSuiteConfigurator();
        assertNotNull(suite);
        assertEquals("3", suite.getTerminal());
        // Exactly one interpreter is created, and its communicator comes back linked to that same
        // interpreter and to the same Suite.
        assertEquals(1, created.size());
        JavaInterpreter interpreter = (JavaInterpreter) created.get(0);
        JavaComunicator comunicator = (JavaComunicator) interpreter.getComunicator();
        assertEquals("JavaComunicator", comunicator.getComunicatorName());
        assertSame(interpreter, comunicator.getInterpreter());
        assertSame(suite, comunicator.getSuiteconfigurator());
        assertEquals(1, BUILT.size());
        assertSame(suite, BUILT.get(0));
        assertTrue(initializer.getHome().endsWith(File.separator));
    }

    @Test
    public void missingDeviceClassDoesNotStopTheStart() throws Exception {
        // A loadable device followed by a class that does not exist: the start still yields a
        // Suite and an interpreter, and the first device is still built.
        String home = writeConfig(device(RecordingDevice.class.getName())
                + device("com.norvimex.bridge.conn.NoSuchDevice"));

        Initializer initializer = new Initializer(new String[] {home}, listener);

        assertNotNull(initializer.getSuiteConfigurator());
        assertEquals(1, created.size());
        assertEquals(1, BUILT.size());
    }

    @Test
    public void missingConfigurationLeavesNoSuiteAndBuildsNothing() throws Exception {
        // A folder with no bc.xml: getSuiteConfigurator returns null, and neither the listener nor
        // BUILT is touched.
        Initializer initializer = new Initializer(new String[] {folder.newFolder("empty").getPath()}, listener);

        assertNull(initializer.getSuiteConfigurator());
        assertTrue(created.isEmpty());
        assertTrue(BUILT.isEmpty());
    }
}
