/*
 * Wraps a JavaPOS MICR check-reader device for the bridge suite. It opens, claims and enables the
 * reader when constructed. The device's data, status and error callbacks become POSMICREventBean
 * messages published toward the POS, and action commands that arrive in MessageBeans are run
 * against the reader. The suite constructor finds its Device entry, registers a synchronous or
 * threaded listener with the Dispatcher under the configured type, and builds a Publisher before
 * calling initialize. A standalone constructor and main run a fixed insertion and removal test
 * without the suite; the micr field set in initialize serves the command methods and the data
 * callback.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.actioncommand.posmicr.POSMICRBeginInsertionCommand;
import com.norvimex.bridge.actioncommand.posmicr.POSMICRBeginRemovalCommand;
import com.norvimex.bridge.actioncommand.posmicr.POSMICREndInsertionCommand;
import com.norvimex.bridge.actioncommand.posmicr.POSMICREndRemovalCommand;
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
import com.norvimex.bridge.deviceevent.POSMICREventBean;
import com.norvimex.bridge.deviceinterface.IPOSMICR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.comm.CommDriver;

import jpos.JposConst;
import jpos.JposException;
import jpos.MICR;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSMICRAdapterPC implements IPOSMICR, IHandler, DataListener, StatusUpdateListener, ErrorListener {
	/**
	 * Only the suite constructor assigns this static logger; the standalone constructor leaves it
	 * as it was, so that path logs nothing itself.
	 */
	private static Logger logger = null;
	
	protected Suite suiteconfigurator = null;
	private IListener listener = null;
	private Publisher publisher = null;
	/**
	 * Maps a property key to its Property object; initialize requires "driver" and reads
	 * "testdevice" only if present.
	 */
	private Map properties = null;
	
	private String deviceLogicalName = "";
	
	private MICR micr = null;
	/**
	 * Becomes true only after open, claim and both enables succeed; the suite constructor reads it
	 * just to pick its log message.
	 */
	private boolean deviceReady = false;
	
	public POSMICRAdapterPC(Suite configReference) {
		
		logger = Logger.getLogger(getClass());
		this.suiteconfigurator = configReference;
		
		Device device = null;
		// Linear search for the first Device whose configured class name equals this class's fully
		// qualified name; any later entry with the same name is ignored.
		ArrayList devices = (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();
		for (int i = 0; i < devices.size(); i++) {
			if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
				device = (Device) devices.get(i);
				break;
			}
		}
		
		if (device != null) {
			String deviceType = null;
			this.properties = (HashMap)device.getProperties();
			// The "synchronous" and "type" properties must be present. Boolean.valueOf accepts
			// "true" in any case for the inline SynchronicListener; any other value selects the
			// AsynchronicListener, which runs as its own thread and is started here.
			if (Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue()).booleanValue()) {
				this.listener = new SynchronicListener(this);
			}
			else {
				this.listener = new AsynchronicListener(this);
				((Thread) this.listener).setName("BridgeSuite2 - PrinterAdapter");
				((Thread) this.listener).start();
			}
			
			deviceType = ((Property) this.properties.get("type")).getValue();
			if (deviceType != null) {
				// Incoming messages for deviceType reach this adapter's listener, while the
				// publisher sends outgoing events to the dispatcher's listener under the same
				// type. The publisher is built before initialize so events raised while opening or
				// testing can already be published.
				Dispatcher dispatcher = Dispatcher.getInstance();
				dispatcher.addListener(this.listener, deviceType);
				
				this.publisher = new Publisher();
				this.publisher.addListener(dispatcher.getListener(), deviceType);
				initialize();
				if (deviceReady)
					logger.info("El dispositivo "+device.getName()+" ha iniciado normalmente");
				else
					logger.error("El dispositivo "+device.getName()+" no pudo iniciarse");
			}
		}
		else {
			logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}
	}
	
	/**
	 * This standalone constructor never sets suiteconfigurator or publisher. Device events
	 * raised afterwards are not published.
	 */
	public POSMICRAdapterPC(String driver) {
		// The field is still null here, so a new map is made and the logical name is stored under
		// "driver" in the same Property form the configuration uses, which lets initialize read it
		// the same way on both paths.
		if (properties == null)
			properties = new HashMap();
		
		String aKey = "driver";
		
		if (! properties.containsKey(aKey)) {
			Property aProp;
			aProp = new Property();
			aProp.setKey(aKey);
			aProp.setValue(driver);
			properties.put(aProp.getKey(), aProp);
		}
		initialize();
	}
	
	private void initialize() {
		// The javax.comm Win32 driver is loaded by reflection and initialized before the reader is
		// opened; a failure is only printed, and opening still goes ahead.
		String driverName = "com.sun.comm.Win32Driver";
		try {
			CommDriver driver = (CommDriver) Class.forName(driverName).newInstance();
			driver.initialize();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		boolean doDeviceTest = false;
		
		// The "driver" value is the JavaPOS logical device name passed to open.
		deviceLogicalName = ((Property) properties.get("driver")).getValue();
		
		Property testDevice = (Property) properties.get("testdevice");
		if (testDevice != null)
			doDeviceTest =  Boolean.valueOf(testDevice.getValue()).booleanValue();
		
		// Listeners are added before the device is enabled, so the callbacks are in place before
		// it can deliver events; claim waits up to 1000 ms.
		micr = new MICR();
		try {
			micr.open(deviceLogicalName);
			micr.addStatusUpdateListener(this);
			micr.addDataListener(this);
			micr.addErrorListener(this);
			micr.claim(1000);
			micr.setDataEventEnabled(true);
			micr.setDeviceEnabled(true);
			deviceReady = true;
			
			if (doDeviceTest)
				doStartDeviceTest();
		}
		catch (JposException e) {
			e.printStackTrace();
			// If any step fails, the reader is closed unless it is already closed. micr stays
			// non-null, so the idle check in handdleMessage drops later messages, and deviceReady
			// stays false.
			if (micr.getState() != JposConst.JPOS_S_CLOSED) {
				try {
					micr.close();
				}
				catch (JposException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param msg message for the device
	 * handdleMessage invoked by Listener
	 */
	public void handdleMessage(MessageBean msg) {
		// Only messages headed toward the device and carrying this exact suite reference run. In
		// the standalone test both references are null, so the test message passes.
		if (msg.getDirection().equals("TO_POS") || msg.getSuiteId() != suiteconfigurator)
			return;
		
		if (micr == null)
			return;
		
		// Commands run only while JavaPOS reports the reader idle; a busy, errored or closed
		// reader drops the whole message without a reply.
		if (micr.getState() != JposConst.JPOS_S_IDLE)
			return;
		
		// Commands run in list order, and each receives this adapter as the target it acts on.
		int cant = msg.getActionCommandList().size();
		for (int i = 0; i < cant; i++) {
		    AbstractActionCommand actionCommand = (AbstractActionCommand) msg.getActionCommandList().get(i);
		    actionCommand.execute(this);
		}
	}
		
	/**
	 * Wraps an event in a TO_POS MessageBean for the MICR_DEVICE type; without a publisher, as on
	 * the standalone path, the bean is built and dropped.
	 */
	private void sendDeviceEvent(POSMICREventBean event) {
		MessageBean msgBean = new MessageBean();
		
		msgBean.setDeviceType("MICR_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);
		if (publisher != null)
			publisher.publish(msgBean);
	}
	
	/*
	 * Implementation of DataListener
	 */
	public void dataOccurred(DataEvent dataEvent) {
		try {
			POSMICREventBean event = new POSMICREventBean();
			event.setEventType(POSMICREventBean.EVENT_TYPE_DATA);
			// get the data from MICR
			event.setRawData(micr.getRawData());
			event.setTransitNumber(micr.getTransitNumber());
			event.setAccountNumber(micr.getAccountNumber());
			event.setSerialNumber(micr.getSerialNumber());
			event.setBankNumber(micr.getBankNumber());
			event.setCheckType(micr.getCheckType());
			event.setCountryCode(micr.getCountryCode());
			event.setAmount(micr.getAmount());
			event.setEPC(micr.getEPC());

			sendDeviceEvent(event);

			// Must re-set the data event enabled.
			micr.setDataEventEnabled(true);
		}
		catch (JposException e) {
			// If any getter throws, nothing is published and data events are not enabled again, so
			// no further data event arrives until DataEventEnabled is set once more.
			e.printStackTrace();
		}
	}

	/*
	 * Implementation of StatusUpdateListener
	 */
	public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
		POSMICREventBean event = new POSMICREventBean();
		event.setEventType(POSMICREventBean.EVENT_TYPE_STATUS);
		event.setStatus(statusUpdateEvent.getStatus());
		sendDeviceEvent(event);
		
		// The text is printed after publishing and comes from the bean's own description of the
		// status code.
		String statusMsg = "StatusUpdateOccurred() - " + event.getStatusDescription();
		System.out.println(statusMsg);
	}

	/*
	 * Implementation of ErrorListener
	 */
	public void errorOccurred(ErrorEvent errorEvent) {
		POSMICREventBean event = new POSMICREventBean();
		event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
		event.setErrorCode(errorEvent.getErrorCode());
		event.setErrorCodeExtended(errorEvent.getErrorCodeExtended());
		sendDeviceEvent(event);
		
		String msg = "\n#\n# ErrorOccurred: " + event.getErrorDescription() + "\n#\n";
		System.out.println(msg);
	}
	
	public void beginInsertion(int timeout) {
		try {
			// A JposException such as a timeout is not rethrown; it is published as an error event
			// with both codes, the same shape errorOccurred produces.
			micr.beginInsertion(timeout);
		}
		catch (JposException e) {
			POSMICREventBean event = new POSMICREventBean();
			event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(e.getErrorCode());
			event.setErrorCodeExtended(e.getErrorCodeExtended());
			sendDeviceEvent(event);
			
			String msg = "\n#\n# JposException: " + event.getErrorDescription() + "\n#\n";
			System.out.println(msg);
		}
	}

	public void beginRemoval(int timeout) {
		try {
			// Same error reporting as beginInsertion; the timeout is passed straight to JavaPOS.
			micr.beginRemoval(timeout);
		}
		catch (JposException e) {
			POSMICREventBean event = new POSMICREventBean();
			event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(e.getErrorCode());
			event.setErrorCodeExtended(e.getErrorCodeExtended());
			sendDeviceEvent(event);
			
			String msg = "\n#\n# JposException: " + event.getErrorDescription() + "\n#\n";
			System.out.println(msg);
		}
	}
	
	public void endInsertion() {
		try {
			// JavaPOS expects beginInsertion first; a call out of order comes back as a published
			// error event, not an exception.
			micr.endInsertion();
		}
		catch (JposException e) {
			POSMICREventBean event = new POSMICREventBean();
			event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(e.getErrorCode());
			event.setErrorCodeExtended(e.getErrorCodeExtended());
			sendDeviceEvent(event);
			
			String msg = "\n#\n# JposException: " + event.getErrorDescription() + "\n#\n";
			System.out.println(msg);
		}
	}

	public void endRemoval() {
		try {
			// Same error reporting as the other insertion and removal calls.
			micr.endRemoval();
		}
		catch (JposException e) {
			POSMICREventBean event = new POSMICREventBean();
			event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
			event.setErrorCode(e.getErrorCode());
			event.setErrorCodeExtended(e.getErrorCodeExtended());
			sendDeviceEvent(event);
			
			String msg = "\n#\n# JposException: " + event.getErrorDescription() + "\n#\n";
			System.out.println(msg);
		}
	}

	/**
	 * These IPOSMICR lifecycle methods do nothing. The device is opened and claimed in initialize
	 * and closed only by the standalone device test.
	 */
	public void claim(int timeout) {
	}

	public void clearInput() {
	}
	
	public void clearOutput() {
	}
	
	public void close() throws JposException {
	}
	
	/**
	 * Unrelated to the JavaPOS dataOccurred callback above, which is where the reader's data
	 * actually arrives.
	 */
	public void dataOcurred(Object obj) {
	}
	
	public void open(String deviceName){
	}
	
	public void release() {
	}
	
	public static void main(String[] args) {
		// Takes exactly one argument, the JavaPOS logical device name.
		if (args.length != 1) {
			System.out.println("Usage : \n" + "java com.norvimex.bridge.conn.devicemanager.deviceadapter.POSMICRTest <logicalName>");
			return;
		}
		
		POSMICRAdapterPC micrAdapter = new POSMICRAdapterPC(args[0]);
		try {
			micrAdapter.doStartDeviceTest();
		}
		catch (JposException e) {
			e.printStackTrace();
		}
		
		// Exits with status 1 whether or not the test succeeded.
		System.exit(1);
	}

	/**
	 * Prints the device properties, then sends the four commands as one TO_DEVICE message through
	 * handdleMessage, with 5000 ms insertion and removal timeouts, so they take the same route as
	 * dispatched messages. Called by main, and by initialize when testdevice is true.
	 */
	protected void doStartDeviceTest() throws JposException {

		System.out.println("============ starting test of Device: " + deviceLogicalName + " =====================================");
		
		try {
			devicePropertiesReport();

			MessageBean msg = new MessageBean();
			msg.setDeviceType("MICR_DEVICE");
			msg.setDirection("TO_DEVICE");
			msg.setSuiteId(suiteconfigurator);
			msg.addActionCommand(new POSMICRBeginInsertionCommand(5000));
			msg.addActionCommand(new POSMICREndInsertionCommand());
			msg.addActionCommand(new POSMICRBeginRemovalCommand(5000));
			msg.addActionCommand(new POSMICREndRemovalCommand());
			handdleMessage(msg);
			
		}
		finally {
			// wait one second for events
			synchronized (this) {
				try {
					// Nothing in this class notifies this object, so this acts as a pause of about
					// one second for asynchronous callbacks to arrive; an interrupt only ends it
					// early.
					this.wait(1000);
				} catch (InterruptedException e) {
				}
			}

			// Listeners are removed before close so that no callback reaches this object once the
			// device is closed. Only the standalone test (main) closes it; in the suite the device
			// stays open to serve the commands that follow.
			if (suiteconfigurator == null) {
				micr.removeStatusUpdateListener(this);
				System.out.println("removeStatusUpdateListener(this)");
				micr.removeDataListener(this);
				System.out.println("removeDataListener(this)");
				micr.removeErrorListener(this);
				System.out.println("removeErrorListener(this)");

				micr.close();
				System.out.println("close()");
			}

			System.out.println("============ ending test of Device: " + deviceLogicalName + " =====================================");
		}
	}
	
	protected void devicePropertiesReport() throws JposException {
		System.out.println("DeviceControlVersion = " + micr.getDeviceControlVersion());
		System.out.println("DeviceControlDescription = " + micr.getDeviceControlDescription());
		System.out.println("DeviceServiceVersion = " + micr.getDeviceServiceVersion());
		System.out.println("DeviceServiceDescription = " + micr.getDeviceServiceDescription());
		String capPowerReportingName = "";
		// Turns the capability constant into a name prefix, so standard reporting prints
		// "CapPowerReporting = JPOS_PR_STANDARD = " followed by its number; an unlisted value
		// leaves the prefix empty and only the number prints.
		switch (micr.getCapPowerReporting()) {
		case JposConst.JPOS_PR_NONE:
			capPowerReportingName = capPowerReportingName + "JPOS_PR_NONE = ";
			break;
		case JposConst.JPOS_PR_STANDARD:
			capPowerReportingName = capPowerReportingName + "JPOS_PR_STANDARD = ";
			break;
		case JposConst.JPOS_PR_ADVANCED:
			capPowerReportingName = capPowerReportingName + "JPOS_PR_ADVANCED = ";
			break;
		}
		System.out.println("CapPowerReporting = " + capPowerReportingName + micr.getCapPowerReporting());
		System.out.println("CapValidationDevice = " + micr.getCapValidationDevice());
		System.out.println("setDataEventEnabled(" + micr.getDataEventEnabled() + ")");
		// These lines echo setup that initialize has already done; nothing is added here.
		System.out.println("addStatusUpdateListener(this)");
		System.out.println("addDataListener(this)");
		System.out.println("addErrorListener(this)");
		// Printed only as a label when power reporting is supported; PowerNotify itself is not set
		// in this class.
		if (micr.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
			System.out.println("PowerNotify = JPOS_PN_ENABLED");
		}
		System.out.println("MICR claimed(" + micr.getClaimed() + ")");
		System.out.println("setDeviceEnabled(" + micr.getDeviceEnabled() + ")");
	}

}
