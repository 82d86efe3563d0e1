/*
 * Builds a Suite by hand instead of from XML: a POS adapter naming JavaComunicator and
 * JavaInterpreter, and a device manager with one printer device. That printer's driver property
 * names an entry that the adapter cannot open. A JavaInterpreter on this Suite provides the
 * communicator, whose application listener queues the messages it receives. Constructing
 * POSPrinterAdapter must then deliver a TO_POS printer status event that carries the same Suite
 * and status 4002.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.norvimex.bridge.conn.adapter.comunication.JavaComunicator;
import com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Comunicator;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.DeviceManager;
import com.norvimex.bridge.conn.core.config.digester.Interpreter;
import com.norvimex.bridge.conn.core.config.digester.POSAdapter;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.fwk.communication.ICommunicationListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * (Named apart from the project's own POSPrinterAdapterTest tool class.) A configured JavaPOS
 * printer that cannot be opened is reported to the POS as a printer status event.
 */
public class POSPrinterAdapterMissingDeviceTest {

    /**
     * Builds a key/value Property in one call, so each device property takes a single line below.
     * Key and value are not validated.
     */
    private static Property property(String key, String value) {
        Property property = new Property();
        property.setKey(key);
        property.setValue(value);
        return property;
    }

    @Test
    public void printerThatCannotBeOpenedIsReportedToThePos() throws Exception {
        Comunicator comunicatorConf = new Comunicator();
        // Class names are taken from the classes themselves, so renaming a class keeps this
        // configuration in step.
        comunicatorConf.setClassName(JavaComunicator.class.getName());
        Interpreter interpreterConf = new Interpreter();
        interpreterConf.setClassName(JavaInterpreter.class.getName());
        POSAdapter pos = new POSAdapter();
        pos.setComunicator(comunicatorConf);
        pos.setInterpreter(interpreterConf);
        Device printer = new Device();
        printer.setName("Printer");
        printer.setClassName(POSPrinterAdapter.class.getName());
        printer.addProperty(property("synchronous", "true"));
        printer.addProperty(property("type", "PRINTER_DEVICE"));
        // This is the driver name the adapter fails to open, which is what produces the status
        // event checked below.
        printer.addProperty(property("driver", "NoSuchPrinterInTheJposRegistry"));
        DeviceManager deviceManager = new DeviceManager();
        deviceManager.addDevice(printer);
        Suite suite = new Suite();
        suite.setPos(pos);
        suite.setDeviceManager(deviceManager);

        // The interpreter and the queuing listener are set up before the adapter, so they are in
        // place when the adapter reports during its construction.
        JavaInterpreter interpreter = new JavaInterpreter(suite);
        final BlockingQueue delivered = new ArrayBlockingQueue(10);
        ((JavaComunicator) interpreter.getComunicator()).setApplication(new ICommunicationListener() {
            public Object messageReceived(Object message) {
                delivered.add(message);
                return null;
            }
        });

        // The instance is not kept because the report is expected from the constructor alone.
        new POSPrinterAdapter(suite);

        // Waits up to five seconds; a null here means no event arrived, and assertNotNull reports
        // it.
        MessageBean msg = (MessageBean) delivered.poll(5, TimeUnit.SECONDS);
        assertNotNull("the POS hears about the printer", msg);
        assertEquals("PRINTER_DEVICE", msg.getDeviceType());
        assertEquals("TO_POS", msg.getDirection());
        assertSame(suite, msg.getSuiteId());
        POSPrinterEventBean event = (POSPrinterEventBean) msg.getNativeMessage();
        // The event must be a status event with the status value 4002.
        assertEquals(POSPrinterEventBean.EVENT_TYPE_STATUS, event.getEventType());
        assertEquals(4002, event.getStatus());
    }
}
