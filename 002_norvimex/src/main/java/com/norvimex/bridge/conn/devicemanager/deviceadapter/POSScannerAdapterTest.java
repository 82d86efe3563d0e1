/*
 * Reuses the scanner adapter's configuration lookup and dispatcher wiring, but drives a
 * ScannerTest instance and keeps only the scan-data path. The constructor finds this class's
 * Device entry, builds the listener, registers it with the Dispatcher and a Publisher, then opens
 * and claims ScannerTest under the driver name, with no secondary driver and no device test. Each
 * data event is published, or typed as key presses when Robot reports isIOPLoacked, and data
 * events are re-enabled. Dispatcher messages, status updates and enable requests are accepted but
 * do nothing.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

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
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceevent.POSScannerEventBean;
import com.norvimex.bridge.deviceinterface.IPOSSCANNER;

import java.awt.event.KeyEvent;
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

public class POSScannerAdapterTest implements IHandler, IPOSSCANNER, StatusUpdateListener, DataListener, ErrorListener {
	private static Logger logger = null;

	private Suite suiteconfigurator = null;
	private IListener listener = null;
	private Publisher publisher = null;
	private Map properties = null;
	/**
	 * Opened, claimed and enabled in initialize with the same call sequence the adapter uses for a
	 * jpos Scanner.
	 */
	private ScannerTest scanner = new ScannerTest();
	private String deviceLogicalName = "";

	public POSScannerAdapterTest(Suite _configRef) {
		
		logger = Logger.getLogger(this.getClass());
		this.suiteconfigurator = _configRef;

		ArrayList devices;
		Device device = null;

		devices = (ArrayList)this.suiteconfigurator.getDeviceManager().getDevices();

		// The first Device whose class name equals this runtime class name wins.
		for (int i=0; i<devices.size(); i++) {
			if (((Device)devices.get(i)).getClassName().equals(this.getClass().getName())) {
				device = (Device)devices.get(i);
				break;
			}
		}

		if (device!=null) {
			this.properties = (HashMap)device.getProperties();
			// The synchronous and type properties must be configured, since they are read without
			// a null check.
			if ( Boolean.valueOf((((Property)this.properties.get("synchronous")).getValue())).booleanValue()==true ) {
				this.listener = new SynchronicListener(this);
			}
			else {
				// Only the threaded listener is named and started.
				this.listener = new AsynchronicListener(this);
				((Thread)this.listener).setName("BridgeSuite2 - Scannerdapter");
				((Thread)this.listener).start();
			}

			String deviceType = (((Property)properties.get("type")).getValue());

			// Without a type, initialize is never called and publisher stays null.
			if (deviceType!=null) {
				Dispatcher _dispatcher = Dispatcher.getInstance();
				// Registro del listener de este dispositivo desde el que se recibiran mensajes a ser enviados a este dispositivo
				// al dispatcher.
				_dispatcher.addListener(this.listener,deviceType);
			
				// Inicializa un nuevo publicador de mensajes que pueden venir de este dispositivo
				this.publisher = new Publisher();
				// Registra el listener del dispatcher para que este proxy le envie los mensajes que vienen de este dispositivo
				this.publisher.addListener(_dispatcher.getListener(),deviceType);

				// Inicia las pruebas especificas del dispositivo.
				logger.info("Inicializando dispositivo " + device.getName());

				this.initialize();
			}
		}
		else {
			logger.error("No se han encontrado los parametros de inicializacion para el dispositivo");
		}

	}

	/**
	 * Any exception from open stops initialisation; failures while attaching listeners, claiming
	 * or enabling are only logged.
	 */
	private void initialize() {
		this.deviceLogicalName = ((Property)this.properties.get("driver")).getValue();
			
		// Open the scanner
		try {
			scanner.open(deviceLogicalName);
		} catch (Exception e) {
			logger.error("Scanner 3 open Error: " + e, e);
			return;
		}

		// claim the scanner
		try {
			scanner.addStatusUpdateListener(this);
			scanner.addDataListener(this);
			scanner.claim(1000);
			scanner.setDecodeData(true);
			scanner.setDataEventEnabled(true);
			logger.info("Scanner ha sido inicializado");
		} catch (Exception e) {
			logger.error("Scanner Init Error: " + e.getMessage(), e);
		}
	}

	/**
	 * Every dispatcher message is discarded, so action commands never run against this adapter.
	 */
	public void handdleMessage(MessageBean msg) {
	}

	private void sendDeviceEvent(POSScannerEventBean event) {
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("SCANNER_DEVICE");
		msgBean.setSuiteId(this.suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);

		this.publisher.publish(msgBean);
	}

	public void dataOccurred(DataEvent dataEvent) {
		try {
			logger.debug("Scanner data=" + scanner.getScanData());
			POSScannerEventBean event = new POSScannerEventBean();
			event.setEventType(POSScannerEventBean.EVENT_TYPE_DATA);
			// The raw data type is stored as is, without the getScanTypeCode mapping that
			// POSScannerAdapter applies.
			event.setScanTypeCode(scanner.getScanDataType());
			event.setScanDataLabel(scanner.getScanDataLabel());
			event.setScanData(scanner.getScanData());
			// When Robot reports isIOPLoacked, label bytes become key presses plus a TAB, and no
			// event is published.
			if (Robot.getInstance().isIOPLoacked()){
				byte[] data = scanner.getScanDataLabel(); 
				for (int i=0;i<data.length;i++){
					Robot.getInstance().keyPress(data[i]);
				}
				Robot.getInstance().keyPress(KeyEvent.VK_TAB);
			}else{
				sendDeviceEvent(event);
			}

		} catch (Exception e) {
			logger.debug("read data Error " + e, e);
			e.printStackTrace();
		}

		// Re-enable data events to keep receiving scans
		try {
			// Runs after both successful and failed reads so later scans still raise data events.
			scanner.setDataEventEnabled(true);
		} catch (Exception e) {
			logger.debug("DataEventEnabled error " + e, e);
		}
	}

	public void errorOccurred(ErrorEvent e) {
		// ErrorResponse variable can be used within your error handling code
		// to allow error codes to be remapped, resubmitted, or cleared.
	}

	/**
	 * Status changes are neither logged nor published.
	 */
	public void statusUpdateOccurred(StatusUpdateEvent sue) {

	}

	/**
	 * Enable requests have no effect on ScannerTest and publish no status.
	 */
	public void setDeviceEnabled(boolean _deviceEnabled) {
	}

	/**
	 * The lifecycle methods do nothing; ScannerTest is managed only in initialize.
	 */
	public void open(String deviceName) {
	}
	
	public void close() throws JposException {
	}

	public void claim(int time) {
	}

	public void clearInput() {
	}

	public void clearOutput() {
	}

	public void release() {
	}

	public void dataOcurred(Object data) {
	}

}
