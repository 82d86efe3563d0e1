/*
 * Checks that DigesterConfigurator, built with the BC-Conf-rules.xml rules, turns bridge
 * configuration XML into a Suite object tree. Every test that parses goes through the private read
 * helper: build the configurator from a rules name, hand it the input stream, then call
 * readDocument and cast the result to Suite. One test reads the example file shipped in
 * src/main/config. Another feeds an inline document to check that each nested property and device
 * attaches to the element around it. A third checks that a rules name that cannot be found raises
 * IOException.
 */
package com.norvimex.bridge.conn.core.config.digester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;

/**
 * Reading the bridge configuration (bc.xml) with the BC-Conf-rules.xml digester rules into the
 * Suite the Initializer works from.
 */
public class DigesterConfiguratorTest {

    /**
     * Order matters here: setInput must come before readDocument, which returns an Object that is
     * cast to Suite. The stream is not closed here, so the caller owns it.
     */
    private static Suite read(InputStream in) throws Exception {
        DigesterConfigurator configurator = new DigesterConfigurator("BC-Conf-rules.xml");
        configurator.setInput(in);
        return (Suite) configurator.readDocument();
    }

    @Test
    public void readsTheExampleConfigurationIntoASuite() throws Exception {
        // The path is relative, so the test must run with the project root as its working
        // directory. The finally block closes the stream even when parsing throws.
        InputStream in = new FileInputStream("src/main/config/" + Suite.configurationFilename);
        Suite suite;
        try {
            suite = read(in);
        } finally {
            in.close();
        }

        assertEquals("1", suite.getTerminal());
        // Properties are looked up by their key attribute, and get returns an Object that has to
        // be cast to Property.
        assertEquals("false", ((Property) suite.getProperties().get("recorderStart")).getValue());
        assertEquals("JavaComunicator", suite.getPos().getComunicator().getName());
        assertEquals("com.norvimex.bridge.conn.adapter.comunication.JavaComunicator",
                suite.getPos().getComunicator().getClassName());
        assertEquals("com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter",
                suite.getPos().getInterpreter().getClassName());
        assertTrue(suite.getDeviceManager().isBridgeGuiRequired());

        // Devices come back as a raw list, so each entry is cast. If several devices are named
        // GUIKeyboard the last one is kept. If none is declared, keyboard stays null and the
        // assertNotNull below reports it with a message.
        Device keyboard = null;
        for (Object device : suite.getDeviceManager().getDevices()) {
            if ("GUIKeyboard".equals(((Device) device).getName())) {
                keyboard = (Device) device;
            }
        }
        assertNotNull("the lab instance declares the screen keyboard", keyboard);
        assertEquals("KEYBOARD_DEVICE", ((Property) keyboard.getProperties().get("type")).getValue());
        assertEquals("1", ((Property) keyboard.getProperties().get("keyconfig")).getValue());
        // The example declares no remoteDevice element, so getRemoteDevice is expected to return
        // null.
        assertNull(suite.getDeviceManager().getRemoteDevice());
    }

    @Test
    public void nestedElementsLandOnTheirOwnOwners() throws Exception {
        // Property and device elements appear at several depths, under comunicator, deviceManager
        // and remoteDevice. A rule that matched too broadly would therefore put them on the wrong
        // owner. Single quotes keep the Java string free of escapes.
        String xml = "<suite terminal='7'>"
                + "<pos>"
                + "<comunicator name='QVS' className='x.Comm'>"
                + "<property key='terminal' value='7'/>"
                + "<device name='KBD' className='x.Kbd'><property key='type' value='KEYBOARD_DEVICE'/></device>"
                + "</comunicator>"
                + "<interpreter name='QVSInterpreter' className='x.Interp'>"
                + "<builders><builder name='PRINTER_DEVICE' className='x.PrinterBuilder'/>"
                + "<builder name='MSR_DEVICE' className='x.MsrBuilder'/></builders>"
                + "</interpreter>"
                + "</pos>"
                + "<deviceManager>"
                + "<bridgeGui required='false'/>"
                + "<device name='Printer' className='x.Printer'><property key='type' value='PRINTER_DEVICE'/></device>"
                + "<remoteDevice className='x.Remote'><property key='port' value='5000'/></remoteDevice>"
                + "</deviceManager>"
                + "</suite>";
        // Encoding to UTF-8 bytes gives the parser a stream, as a file would.
        Suite suite = read(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        assertEquals("7", suite.getTerminal());
        // A property inside the comunicator belongs to it, not to the suite
        assertTrue(suite.getProperties().isEmpty());
        Comunicator comunicator = suite.getPos().getComunicator();
        assertEquals("7", ((Property) comunicator.getProperties().get("terminal")).getValue());
        // Only KBD sits under comunicator, so exactly one device is expected there. The Printer
        // declared under deviceManager must not turn up in this list.
        assertEquals(1, comunicator.getDevices().size());
        Device kbd = (Device) comunicator.getDevices().get(0);
        assertEquals("x.Kbd", kbd.getClassName());
        assertEquals("KEYBOARD_DEVICE", ((Property) kbd.getProperties().get("type")).getValue());

        // The builders element wraps the builder list, hence the two getBuilders calls. List order
        // follows document order: PRINTER_DEVICE first, MsrBuilder second.
        List builders = suite.getPos().getInterpreter().getBuilders().getBuilders();
        assertEquals(2, builders.size());
        assertEquals("PRINTER_DEVICE", ((Builder) builders.get(0)).getName());
        assertEquals("x.MsrBuilder", ((Builder) builders.get(1)).getClassName());

        // required='false' must read as boolean false, the opposite of the example file checked
        // above.
        assertFalse(suite.getDeviceManager().isBridgeGuiRequired());
        // Only Printer belongs here; KBD and the remoteDevice must stay out of this list.
        assertEquals(1, suite.getDeviceManager().getDevices().size());
        RemoteDevice remote = suite.getDeviceManager().getRemoteDevice();
        assertEquals("x.Remote", remote.getClassName());
        assertEquals("5000", ((Property) remote.getProperties().get("port")).getValue());
    }

    /**
     * The constructor itself loads the rules, so a bad name fails before any input is set.
     */
    @Test
    public void missingRulesFileIsReported() throws Exception {
        try {
            new DigesterConfigurator("no-such-rules.xml");
            fail("rules that are not on the class path must be reported");
        } catch (IOException expected) {
            // expected
        }
    }
}
