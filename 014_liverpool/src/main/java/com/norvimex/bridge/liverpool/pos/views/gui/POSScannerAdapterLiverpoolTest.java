/*
 * Connects a JavaPOS scanner to the bridge message bus. The constructor finds its own device entry
 * in the suite configuration and sets up a synchronous or threaded listener. It also creates a
 * publisher registered with the shared Dispatcher under the device type, and then opens and claims
 * the scanner. Each scan arrives in dataOccurred, which either types the label as keystrokes
 * through Robot or publishes it toward the POS as a MessageBean. The IPOSSCANNER operations are
 * left empty, so the device is set up only through initialize.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import ar.com.synthesis.pos.compatibility.Robot;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.deviceadapter.POSScannerAdapterTest;
import com.norvimex.bridge.conn.devicemanager.deviceadapter.ScannerTest;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceevent.POSScannerEventBean;
import com.norvimex.bridge.deviceinterface.IPOSSCANNER;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSScannerAdapterLiverpoolTest extends POSScannerAdapterTest
implements IHandler, IPOSSCANNER, StatusUpdateListener, DataListener, ErrorListener {

	private static Logger logger = null;

	/**
	 * The configurator component.
	 */
	private Suite suiteconfigurator = null;
	/**
	 * The Dispatcher listener.
	 */
	private IListener listener = null;
	/**
	 * The Dispatcher Publisher.
	 */
	private Publisher publisher = null;
	/**
	 * Device properties.
	 */
	private Map properties = null;
	/**
	 *  Jpos scanner device.
	 */
	private ScannerTest scanner = new ScannerTest();
	/**
	 * Configuration file devicelogical name.
	 */
	private String deviceLogicalName = "";

	/**
	 * Constructor.
	 */
	public POSScannerAdapterLiverpoolTest(Suite _configRef) {
		super(_configRef);
		logger = Logger.getLogger(getClass());

		suiteconfigurator = _configRef;

		// Picks the device entry whose class name equals this class's name. Without a match
		// nothing is set up and only an error is logged.
		ArrayList devices = (ArrayList)suiteconfigurator.getDeviceManager().getDevices();
		Device device = null;
		for (int i=0; i < devices.size(); i++)
			if (((Device)devices.get(i)).getClassName().equals(getClass().getName())) {
				device = (Device)devices.get(i);
				break;
			}
		if(device != null) {
			properties = (HashMap)device.getProperties();

			// A synchronous value of true selects a SynchronicListener. Any other value selects an
			// AsynchronicListener, which is a Thread and is named and started here.
			boolean bus = Boolean.valueOf(((Property)properties.get("synchronous")).getValue()).booleanValue();
			if (bus)
				listener = new SynchronicListener(this);
			else {
				listener = new AsynchronicListener(this);
				((Thread)listener).setName("BridgeSuite2 - Scannerdapter");
				((Thread)listener).start();
			}
			String deviceType = ((Property)properties.get("type")).getValue();
			// Without a device type, no dispatcher link or publisher is created and the scanner is
			// never opened.
			if (deviceType != null) {
				Dispatcher _dispatcher = null;
				_dispatcher = Dispatcher.getInstance();
				// The listener receives dispatcher traffic for this type, and the publisher sends
				// to the dispatcher's own listener under the same type. sendDeviceEvent depends on
				// this publisher.
				_dispatcher.addListener(listener, deviceType);
				publisher = new Publisher();
				publisher.addListener(_dispatcher.getListener(), deviceType);

				logger.info("Inicializando dispositivo " + device.getName());
				initialize();
			}
		} else
			logger.error("No se han encontrado los parametros de inicializacion para el dispositivo");
	}

	private void initialize() {
		// The driver property gives the JavaPOS logical name. If open fails, the method returns
		// before any listener is added or the device is claimed.
		deviceLogicalName = ((Property)properties.get("driver")).getValue();
		try {
			scanner.open(deviceLogicalName);
		} catch (Exception e) {
			logger.error("Scanner 3 open Error: " + e, e);
			return;
		}
		
		try {
			scanner.addStatusUpdateListener(this);
			scanner.addDataListener(this);
			// Listeners are added before the claim, which waits up to 1000 ms. Decoding and data
			// events are enabled last so that scans can start arriving.
			scanner.claim(1000);
			scanner.setDecodeData(true);
			scanner.setDataEventEnabled(true);
			logger.info("Scanner ha sido inicializado");
		} catch (Exception e) {
			logger.error("Scanner Init Error: " + e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() throws JposException {}

	/**
	 * {@inheritDoc}
	 */
	public void claim (int timeout) {}

	/**
	 * {@inheritDoc}
	 */
	public void clearInput() {}

	/**
	 * {@inheritDoc}
	 */
	public void clearOutput() {}

	/**
	 * {@inheritDoc}
	 */
	public void release() {}

	/**
	 * {@inheritDoc}
	 */
	public void setDeviceEnabled(boolean value) {}

	/**
	 * {@inheritDoc}
	 */
	public void open(String deviceName) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dataOcurred(Object data) {}

	/**
	 * {@inheritDoc}
	 */
	public void errorOccurred(ErrorEvent errorEvent) {}

	/**
	 * {@inheritDoc}
	 */
	public void dataOccurred(DataEvent dataEvent) {
		try {
			logger.debug("Scanner data=" + scanner.getScanData());
			POSScannerEventBean event = new POSScannerEventBean();
			event.setEventType(POSScannerEventBean.EVENT_TYPE_DATA);
			event.setScanTypeCode(scanner.getScanDataType());
			event.setScanDataLabel(scanner.getScanDataLabel());
			event.setScanData(scanner.getScanData());
			// When Robot reports the IOP lock, the label bytes are typed as key presses followed
			// by a tab, and no event is published.
			if(Robot.getInstance().isIOPLoacked()){
				final byte[] data = scanner.getScanDataLabel();
				for(int i=0;i<data.length;i++){
					Robot.getInstance().keyPress(data[i]);
				}
				Robot.getInstance().keyPress('\t');
			}else{
				sendDeviceEvent(event);
			}
		} catch (Exception e) {
			logger.debug("read data Error " + e, e);
			e.printStackTrace();
		}
		try {
			// JavaPOS turns data events off after delivering one, so they are re-enabled after
			// every scan, even when reading or publishing failed.
			scanner.setDataEventEnabled(true);
		} catch (Exception e) {
			logger.debug("DataEventEnabled error " + e, e);
		}
	}

	/**
	 * Publishes the scanner event towards the POS.
	 */
	private void sendDeviceEvent(POSScannerEventBean event) {
		// Marks the bean as scanner traffic going TO_POS. It carries the event bean as its native
		// message and the suite configuration as its suite id.
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("SCANNER_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);
		publisher.publish(msgBean);
	}

	/**
	 * {@inheritDoc}
	 */
	public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {}

	/**
	 * {@inheritDoc}
	 */
	public void handdleMessage(MessageBean msg) {}
}
