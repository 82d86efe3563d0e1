/*
 * Connects a JavaPOS Scanner to the bridge's dispatcher. The constructor picks the configured
 * Device entry for this class and builds a synchronous or threaded listener. It registers that
 * listener with the Dispatcher under the configured type, builds a Publisher aimed at the
 * dispatcher's listener, then calls initialize to open the scanner (with an optional secondary
 * logical name) and claim it. Dispatcher messages enter through handdleMessage, which runs their
 * action commands against this adapter. Scanner data and status callbacks become
 * POSScannerEventBean objects and are published in TO_POS MessageBeans, except that scan labels
 * are typed as key presses when Robot reports isIOPLoacked.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.pos.compatibility.Robot;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.posscanner.AbstractPOSScannerActionCommand;
import com.norvimex.bridge.actioncommand.posscanner.POSScannersetDeviceEnabled;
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
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSScannerAdapter implements IHandler, IPOSSCANNER, StatusUpdateListener, DataListener, ErrorListener {
	private static Logger logger = null;

	private Suite suiteconfigurator = null;
	private IListener listener = null;
	private Publisher publisher = null;
	/**
	 * Property objects keyed by name, taken from the matching Device; stays null when no Device
	 * matched, and is read by initialize for driver, secondDriver and testdevice.
	 */
	private Map properties = null;
	/**
	 * Set from the optional testdevice property; when true, initialize enables the scanner through
	 * doStartDeviceTest and dataOccurred echoes each scan to standard output.
	 */
	private boolean doDeviceTest = false;
	/**
	 * Created with the adapter but opened and claimed only in initialize.
	 */
	private Scanner scanner = new Scanner();
	private String deviceLogicalName = "";

	public POSScannerAdapter(Suite _configRef) {
		
		logger = Logger.getLogger(this.getClass());
		this.suiteconfigurator = _configRef;

		ArrayList devices;
		Device device = null;

		devices = (ArrayList)this.suiteconfigurator.getDeviceManager().getDevices();

		// Takes the first Device whose configured class name equals this runtime class name; later
		// entries with the same name are ignored.
		for (int i=0; i<devices.size(); i++) {
			if (((Device)devices.get(i)).getClassName().equals(this.getClass().getName())) {
				device = (Device)devices.get(i);
				break;
			}
		}

		if (device!=null) {
			this.properties = (HashMap)device.getProperties();
			// The synchronous and type properties are read without a null check, so both must be
			// configured; any value other than a case-insensitive "true" selects the threaded
			// listener.
			if ( Boolean.valueOf((((Property)this.properties.get("synchronous")).getValue())).booleanValue()==true ) {
				this.listener = new SynchronicListener(this);
			}
			else {
				// The asynchronous listener is a Thread, so it is named and started here; the
				// synchronous one is not started.
				this.listener = new AsynchronicListener(this);
				((Thread)this.listener).setName("BridgeSuite2 - Scannerdapter");
				((Thread)this.listener).start();
			}

			String deviceType = (((Property)properties.get("type")).getValue());

			// Without a type there is no dispatcher link and no initialize call, so the scanner is
			// never opened and publisher stays null.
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
			logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}

	}

	/**
	 * Opens the scanner under the driver name, falls back to secondDriver only when that open
	 * throws JposException, then attaches listeners, claims with a 1000 ms timeout and enables
	 * decoded data events. Example: if driver fails and secondDriver is absent, the error is
	 * logged and nothing is claimed or tested.
	 */
	private void initialize() {
		this.deviceLogicalName = ((Property)this.properties.get("driver")).getValue();
		Property secondDriverProperty = (Property)this.properties.get("secondDriver");
		String secondDeviceLogicalName = secondDriverProperty != null ? secondDriverProperty.getValue() : null;
		Property property = (Property)this.properties.get("testdevice");
		if (property!=null) {
			// The earlier lookup only guards against a missing testdevice; its value is read here.
			this.doDeviceTest = Boolean.valueOf((((Property)this.properties.get("testdevice")).getValue())).booleanValue();
		}
			
		// Open the scanner
		try {
			scanner.open(deviceLogicalName);
		} catch (JposException je) {
			if (secondDeviceLogicalName == null) {
				logger.error("Scanner 2 open Error: " + je.getErrorCode(), je);
				return;
			}
			try {
				logger.info("Scanner, intentando apertura con dispositivo secundario...");
				scanner.open(secondDeviceLogicalName);
			}catch (JposException ze) {
				// Both failures are logged so the primary and secondary error codes can be
				// compared.
				logger.error("Scanner 1 open Error: " + je.getErrorCode(), je);
				logger.error("Scanner 1 open second scanner Error: " + ze.getErrorCode(), ze);
				return;
			}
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
		} catch (JposException je) {
			logger.error("Scanner Init Jpos Error: " + je.getErrorCode(), je);
		} catch (Exception e) {
			logger.error("Scanner Init Error: " + e.getMessage(), e);
		}
	
		// Runs even when claiming failed above, because that failure is only logged.
		if (this.doDeviceTest) {
			this.doStartDeviceTest();
		}
	}

	/**
	 * Skips messages going toward the POS (the direction this adapter publishes with) and messages
	 * from another suite. It then executes each action command with this adapter as target, so
	 * POSScannersetDeviceEnabled ends in setDeviceEnabled.
	 */
	public void handdleMessage(MessageBean msg) {
		if (msg.getDirection().equals("TO_POS")==true ) return;
		if (msg.getSuiteId().equals(suiteconfigurator)==false) return;
		int cant = msg.getActionCommandList().size();
		for (int i = 0; i<cant; i++) {
			((AbstractActionCommand)msg.getActionCommandList().get(i)).execute(this);
		}
	}

	/**
	 * Maps a scanner data type to the code put in the event; for example 104 yields 22, and any
	 * type not listed yields 0.
	 */
	protected int getScanTypeCode(int type) {
		int typeCode = 0;

		switch(type) {
			case 101:
				typeCode = 13;		// 0x0D
				break;
			case 103:
				typeCode = 12;		// 0x0C
				break;
			case 104:
				typeCode = 22;		// 0x16
				break;
			case 106:
				typeCode = 173;		// 0xAD
				break;
			case 108:
				typeCode = 170;		// 0xAA
				break;
			case 110:
				typeCode = 184;		// 0xB8
				break;
		}
		
		return typeCode;
	}

	/**
	 * Wraps the event as the native message of a TO_POS MessageBean tagged SCANNER_DEVICE and this
	 * suite, and hands it to the publisher wired to the dispatcher's listener.
	 */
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
			event.setScanTypeCode(getScanTypeCode(scanner.getScanDataType()));
			event.setScanDataLabel(scanner.getScanDataLabel());
			event.setScanData(scanner.getScanData());
			// In this state each label byte is sent as a key press followed by TAB, and no event
			// is published for the scan.
			if (Robot.getInstance().isIOPLoacked()){
				byte[] data = scanner.getScanDataLabel(); 
				for (int i=0;i<data.length;i++){
					Robot.getInstance().keyPress(data[i]);
				}
				Robot.getInstance().keyPress(KeyEvent.VK_TAB);
			}else{
				sendDeviceEvent(event);
			}

			if (doDeviceTest) {
				System.out.println("** SCAN TYPE: " + scanner.getScanDataType());
				System.out.println("** SCAN DATA: " + scanner.getScanDataLabel());
			}

		} catch (JposException e) {
			// A read failure is logged, and data events are still re-enabled below.
			logger.debug("read data Error " + e.getErrorCode());
			e.printStackTrace();
		}

		// Re-enable data events to keep receiving scans
		try {
			// JavaPOS turns DataEventEnabled off when it delivers a data event, so this runs after
			// both successful and failed reads.
			scanner.setDataEventEnabled(true);
		} catch (JposException e) {
			logger.debug("DataEventEnabled error " + e.getErrorCode());
		}
	}

	/**
	 * Errors reported by the scanner produce no event or log here.
	 */
	public void errorOccurred(ErrorEvent e) {
		// ErrorResponse variable can be used within your error handling code
		// to allow error codes to be remapped, resubmitted, or cleared.
	}

	/**
	 * Passes the scanner's status code unchanged into a status event and publishes it.
	 */
	public void statusUpdateOccurred(StatusUpdateEvent sue) {

		POSScannerEventBean event = new POSScannerEventBean();

		event.setEventType(POSScannerEventBean.EVENT_TYPE_STATUS);
		event.setStatus(sue.getStatus());
		logger.debug("scanner status: " + event.getStatusDescription());
			
		sendDeviceEvent(event);
	}

	/**
	 * Reports 1 only when both the enable and data-event calls succeed; disabling (which also
	 * clears queued input) or any JposException reports 0. The finally block publishes the status
	 * in every case, so the POS also learns of failures.
	 */
	public void setDeviceEnabled(boolean _deviceEnabled) {
		int deviceStatus = 0;
		
		try {
			if(_deviceEnabled==true){
				this.scanner.setDeviceEnabled(true);
				this.scanner.setDataEventEnabled(true);
				logger.debug("Scanner ha sido activado");
				// Si el scanner fue activado
				deviceStatus = 1; 
			}else{
				this.scanner.setDeviceEnabled(false);
				this.scanner.clearInput();
				logger.debug("Scanner ha sido desactivado");
				// Si el scanner fue dessactivado
 				deviceStatus = 0;
			}
		} catch (JposException e) {
			// En Caso de Fallo
			deviceStatus = 0;
			e.printStackTrace();
			logger.debug("Scanner set Enabled to " + _deviceEnabled +"Error " + e.getErrorCode());
		}finally {
			POSScannerEventBean event = new POSScannerEventBean();
			event.setEventType(POSScannerEventBean.EVENT_TYPE_STATUS);
			event.setStatus(deviceStatus);
			logger.debug("scanner status: " + event.getStatusDescription());
			sendDeviceEvent(event);
		}
	}

	/**
	 * Builds a TO_DEVICE message carrying this suite id, so it passes both filters in
	 * handdleMessage; its single POSScannersetDeviceEnabled command with value true enables the
	 * scanner the same way a dispatcher message would.
	 */
	protected synchronized void doStartDeviceTest() {
		System.out.println("**\n** jpos.Scanner test is running ...\n**");
		System.out.println("** Por favor, verifique que el scanner este activo " +
				"y realice una lectura.");
		MessageBean msg = new MessageBean();
		msg.setDeviceType("SCANNER_DEVICE");
		msg.setDirection("TO_DEVICE");
		msg.setSuiteId(this.suiteconfigurator);

		AbstractPOSScannerActionCommand cmd = null;
		cmd = new POSScannersetDeviceEnabled();
		((POSScannersetDeviceEnabled)cmd).value = true;
			
		msg.addActionCommand(cmd);
		this.handdleMessage(msg);
	}
	
	/**
	 * The IPOSSCANNER lifecycle methods do nothing; the scanner is opened and claimed in
	 * initialize and enabled through setDeviceEnabled.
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
