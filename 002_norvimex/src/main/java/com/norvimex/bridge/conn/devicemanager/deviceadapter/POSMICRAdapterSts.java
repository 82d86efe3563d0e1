/*
 * Connects a JavaPOS MICR check reader to the suite's message bus. The suite constructor finds its
 * Device entry by matching this class's name. It then builds a synchronous listener, or a started
 * listener thread, from the "synchronous" property, registers that listener with the Dispatcher
 * under the "type" property, and points a Publisher at the dispatcher's listener. Only after that
 * does initialize() open, claim and enable the device. Incoming MessageBeans run their action
 * commands against this adapter, which forwards them to the MICR. JavaPOS data, status and error
 * callbacks become POSMICREventBean objects sent back with direction "TO_POS". main runs the same
 * steps standalone from a logical name, without any suite.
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
import com.norvimex.jpos.MICR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class POSMICRAdapterSts
        implements IPOSMICR, IHandler, DataListener, StatusUpdateListener, ErrorListener {

    /**
     * Static, so every instance shares it, and only the suite constructor assigns it; the
     * standalone constructor leaves it as it is.
     */
    private static Logger logger = null;

    /**
     * handdleMessage compares a message's suite id with this object by reference, and
     * doStartDeviceTest uses it being null to tell standalone mode and close the device.
     */
    protected Suite suiteconfigurator = null;

    private IListener listener = null;

    private Publisher publisher = null;

    /**
     * Property objects keyed by name. initialize reads "driver", which must be present, and
     * "testdevice", which is optional.
     */
    private Map properties = null;  

    /**
     * JavaPOS logical name copied from the "driver" property and passed to MICR.open.
     */
    private String deviceLogicalName = "";

    /**
     * Created anew in initialize; it stays null if initialize is never reached, which
     * handdleMessage checks before touching it.
     */
    private MICR micr = null;
    
    public POSMICRAdapterSts(Suite configReference){
        super();
        logger = Logger.getLogger(this.getClass());
        this.suiteconfigurator = configReference;
        Device device = null;
        // Scans the configured devices for the first entry whose class name equals this class's
        // fully qualified name; with no match, device stays null and nothing below is set up.
        ArrayList devices = (ArrayList) this.suiteconfigurator.getDeviceManager()
                .getDevices();

        for(int i=0; i<devices.size(); i++){
            
            if( ((Device)devices.get(i)).getClassName().equals(this.getClass().getName()) ){
                device = (Device) devices.get(i);
                break;
            }
        }

        if ( device != null ) {

            this.properties = (HashMap) device.getProperties();

            // Boolean.valueOf gives true only for the text "true" in any case, so every other
            // value selects the asynchronous listener, which runs on its own thread started here.
            if ( Boolean.valueOf(
                    ((Property) this.properties.get("synchronous")).getValue())
                    .booleanValue() ) {
                this.listener = new SynchronicListener(this);
            } else {
                this.listener = new AsynchronicListener(this);

                ((Thread) this.listener).setName("BridgeSuite2 - PrinterAdapter");
                ((Thread) this.listener).start();
            }

            String deviceType = ((Property) this.properties.get("type"))
                    .getValue();

            // Without a type the adapter neither registers with the dispatcher nor opens the
            // device, and the start message is not logged.
            if ( deviceType != null ) {

                Dispatcher _dispatcher = Dispatcher.getInstance();
                // The dispatcher first receives this adapter's listener for incoming messages,
                // then the publisher is pointed at the dispatcher's own listener for outgoing
                // events. initialize runs last because it already publishes an event through that
                // publisher.
                _dispatcher.addListener(this.listener, deviceType);

                this.publisher = new Publisher();
                this.publisher.addListener(_dispatcher.getListener(), deviceType);

                initialize();                
                
                logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
            }
        } else {
            logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }

    /**
     * Standalone constructor used by main. No suite, listener or publisher is set up, so events
     * passed to sendDeviceEvent, including the one inside initialize(), are not published.
     */
    public POSMICRAdapterSts(String deviceLogicalName) {
        // In a new object properties is still null here, so this builds a one-entry map that holds
        // the logical name as the "driver" property, the only entry initialize requires.
        if (this.properties == null)
            this.properties = new HashMap();
        if (!this.properties.containsKey("driver")) {
            Property _property = new Property();
            _property.setKey("driver");
            _property.setValue(deviceLogicalName);
            this.properties.put(_property.getKey(), _property);
        }
        initialize();
    }

    private void initialize() {
        boolean doDeviceTest = false;
        // A missing "driver" entry makes get return null and getValue throw, so configuration must
        // always supply it.
        this.deviceLogicalName = ((Property) this.properties.get("driver")).getValue();
        Property property = ((Property) this.properties.get("testdevice"));
        // Only the text "true" (any case) in "testdevice" starts the device test at the end of
        // initialize.
        if (property != null)
            doDeviceTest = Boolean.valueOf(property.getValue()).booleanValue();
        this.micr = new MICR();
        try {
            // Follows the JavaPOS order: open, register listeners, claim waiting up to 1000 ms,
            // then enable. Data events start disabled, and beginInsertion turns them on just
            // before a check is read. AutoDisable makes the device disable itself after each data
            // event, which dataOccurred undoes.
            this.micr.open(this.deviceLogicalName);
            this.micr.addStatusUpdateListener(this);
            this.micr.addDataListener(this);
            this.micr.addErrorListener(this);
            this.micr.claim(1000);
            this.micr.setDataEventEnabled(false);
            this.micr.setAutoDisable(true);
            this.micr.setDeviceEnabled(true);

            // report the device as powered on
            POSMICREventBean event = new POSMICREventBean();
            event.setEventType(POSMICREventBean.EVENT_TYPE_STATUS);
            event.setStatus(2001);
            sendDeviceEvent(event);
            
            if (doDeviceTest)
                doStartDeviceTest();
        } catch (JposException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Commands run only when the message is not "TO_POS", belongs to this adapter's suite
     * (the same Suite object) and the device is idle. Messages that fail any of these checks are
     * dropped silently, with no reply.
     */
    public void handdleMessage(MessageBean msg){
        // The suite id is compared by reference. In standalone mode both sides are null, so the
        // test message built by doStartDeviceTest passes this check.
        if ( !msg.getDirection().equals("TO_POS")
                && msg.getSuiteId() == this.suiteconfigurator 
                && micr != null
                && micr.getState() == JposConst.JPOS_S_IDLE) {
            // Commands run in list order on the calling thread; a RuntimeException from one
            // command stops the commands after it.
            int cant = msg.getActionCommandList().size();

            for(int i=0; i < cant; i++){
                AbstractActionCommand command = (AbstractActionCommand) msg.getActionCommandList()
                        .get(i);

                    command.execute(this);
            }
        }
    }

    /**
     * Wraps an event as a "TO_POS" MICR_DEVICE message tagged with this adapter's suite. With no
     * publisher (standalone mode, or no "type" property) the message is built and then dropped.
     */
    private void sendDeviceEvent(POSMICREventBean event){
        MessageBean msgBean = new MessageBean();
        msgBean.setDeviceType("MICR_DEVICE");
        msgBean.setSuiteId(this.suiteconfigurator);
        msgBean.setDirection("TO_POS");
        msgBean.setNativeMessage(event);

        if (this.publisher != null)
            this.publisher.publish(msgBean);
    }
    
    /**
     * After each data event, reads every decoded field and publishes them together in one DATA
     * event. The device and data events are then enabled again, because AutoDisable and the JavaPOS data-event
     * model turn them off after each delivery.
     */
    public void dataOccurred(DataEvent dataEvent){
        try {
            POSMICREventBean event = new POSMICREventBean();
            event.setEventType(POSMICREventBean.EVENT_TYPE_DATA);
            // Each getter is a separate JavaPOS property read. An exception from any of them skips
            // publishing and the re-enable steps below, which leaves the device disabled by
            // AutoDisable.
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

            micr.setDeviceEnabled(true);
            micr.setDataEventEnabled(true);
        } catch (JposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the JavaPOS status code unchanged; the bean turns it into the text used in the log
     * line.
     */
    public void statusUpdateOccurred(StatusUpdateEvent sue) {
        POSMICREventBean event = new POSMICREventBean();
        event.setEventType(POSMICREventBean.EVENT_TYPE_STATUS);
        event.setStatus(sue.getStatus());
        sendDeviceEvent(event);
        String statusMsg = "StatusUpdateOccurred() - " + event.getStatusDescription();
        logger.info("statusUpdateOccurred1:" + statusMsg);
    }

    /**
     * Publishes both the error code and the extended code as an ERROR event, then logs the bean's
     * description between '#' banner lines.
     */
    public void errorOccurred(ErrorEvent ee) {
        POSMICREventBean event = new POSMICREventBean();
        event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
        event.setErrorCode(ee.getErrorCode());
        event.setErrorCodeExtended(ee.getErrorCodeExtended());
        sendDeviceEvent(event);

        String msg = "\n#\n# ErrorOccurred: " + event.getErrorDescription()
            + "\n#\n";
        logger.error("errorOccurred:" + msg);
    }

    /**
     * Clears stale input and enables data events before waiting up to timeout ms for a check, so
     * the read that follows reaches dataOccurred; insertion is then ended within the same call. On
     * JposException the exception's error codes are published and logged.
     */
    public void beginInsertion(int timeout) {
        try {
            micr.clearInput();
            micr.setDataEventEnabled(true);
            micr.beginInsertion(timeout);
            micr.endInsertion();
        } catch (JposException e) {
            POSMICREventBean event = new POSMICREventBean();
            event.setEventType(POSMICREventBean.EVENT_TYPE_DATA);
            event.setErrorCode(e.getErrorCode());
            event.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(event);

            String msg = "\n#\n# JposException: " + event.getErrorDescription()
                    + "\n#\n";
            logger.error(msg);
        }
    }

    /**
     * Waits up to timeout ms for the check to be taken out; a JposException is published as an
     * ERROR event with its codes and logged with the stack trace.
     */
    public void beginRemoval(int timeout) {
        try {
            micr.beginRemoval(timeout);
        } catch (JposException e) {
            POSMICREventBean event = new POSMICREventBean();
            event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
            event.setErrorCode(e.getErrorCode());
            event.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(event);

            String msg = "\n#\n# JposException: " + event.getErrorDescription()
                    + "\n#\n";
            logger.error("beginRemoval:" + msg + "\n" + e, e);
        }
    }

    /**
     * Same error handling as beginRemoval, with its own log prefix.
     */
    public void endInsertion() {
        try {
            micr.endInsertion();
        } catch (JposException e) {
            POSMICREventBean event = new POSMICREventBean();
            event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
            event.setErrorCode(e.getErrorCode());
            event.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(event);

            String msg = "\n#\n# JposException: " + event.getErrorDescription()
                    + "\n#\n";
            logger.error("endInsertion:" + msg + "\n" + e, e);
        }
    }

    /**
     * Same error handling as beginRemoval, with its own log prefix.
     */
    public void endRemoval() {
        try {
            micr.endRemoval();
        } catch (JposException e) {
            POSMICREventBean event = new POSMICREventBean();
            event.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
            event.setErrorCode(e.getErrorCode());
            event.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(event);

            String msg = "\n#\n# JposException: " + event.getErrorDescription()
                    + "\n#\n";
            logger.error("endRemoval:" + msg + "\n" + e, e);
        }
    }

    public void claim(int timeout) {
        
    }

    public void clearInput() {
        
    }

    public void clearOutput() {
        
    }

    public void close() throws JposException {
        
    }
    
    public void dataOcurred(Object data) {
        
    }
    
    public void open(String deviceName) { 
        
    }
    
    public void release() {
        
    }
    
    /**
     * Expects exactly one argument, the JavaPOS logical name; otherwise it prints usage and
     * returns. The exit status is 1 even after a run that threw nothing.
     */
    public static void main(String[] args) {
		if (args.length != 1) {
			System.out
					.println("Usage : "
							+ "\njava com.norvimex.bridge.conn.devicemanager.deviceadapter.POSMICRTest"
							+ " <logicalName>");
			return;
		}
		POSMICRAdapterSts micrAdapter = new POSMICRAdapterSts(args[0]);
		try {
			micrAdapter.doStartDeviceTest();
		} catch (JposException e) {
			e.printStackTrace();
		}
		System.exit(1);
	}
    
	/**
	 * Prints the device properties, then runs a full insertion and removal cycle with 5000 ms
	 * timeouts through handdleMessage, the same path suite messages take. The "TO_DEVICE"
	 * direction and the suite id copied from this adapter let the message pass that method's
	 * checks when the device is idle.
	 */
	protected void doStartDeviceTest() throws JposException 
	{
		System.out.println("============ starting test of Device: " + this.deviceLogicalName + " =====================================");

		try 
						{
			devicePropertiesReport();

			MessageBean msg = new MessageBean();
            msg.setDeviceType("MICR_DEVICE");
            msg.setDirection("TO_DEVICE");
            msg.setSuiteId(this.suiteconfigurator);

			POSMICRBeginInsertionCommand begin = new POSMICRBeginInsertionCommand(5000);
			msg.addActionCommand(begin);

			POSMICREndInsertionCommand end = new POSMICREndInsertionCommand();
			msg.addActionCommand(end);

			POSMICRBeginRemovalCommand beginRemoval = new POSMICRBeginRemovalCommand(5000);
			msg.addActionCommand(beginRemoval);

			POSMICREndRemovalCommand endRemoval = new POSMICREndRemovalCommand();
			msg.addActionCommand(endRemoval);

			handdleMessage(msg);

				} 
		finally 
						{
				// Waits up to one second for pending device events before the listeners are
				// removed and the device is closed. The standalone test (main) always closes the
				// device, even when the report or the commands throw; in the suite it stays open.
				synchronized (this) {
					// wait needs the monitor of this, hence the synchronized block; an interrupt
					// just ends the wait early.
					try {
						wait(1000);
					} catch (InterruptedException e) {
					}
				}
			if (this.suiteconfigurator == null) {
				micr.removeStatusUpdateListener(this);
				System.out.println("removeStatusUpdateListener(this)");
				micr.removeDataListener(this);
				System.out.println("removeDataListener(this)");
				micr.removeErrorListener(this);
				System.out.println("removeErrorListener(this)");
				micr.close();
				System.out.println("close()");
			}
			System.out.println("============ ending test of Device: " + this.deviceLogicalName + " =====================================");
						}
    }
	
	/**
	 * Only prints values. The listener, claim and enable lines echo steps initialize already took;
	 * nothing here performs them.
	 */
	protected void devicePropertiesReport() throws JposException {
		System.out.println("DeviceControlVersion = "
				+ micr.getDeviceControlVersion());
		System.out.println("DeviceControlDescription = "
				+ micr.getDeviceControlDescription());
		System.out
				.println("DeviceServiceVersion = " + micr.getDeviceServiceVersion());
		System.out.println("DeviceServiceDescription = "
				+ micr.getDeviceServiceDescription());

		String capPowerReportingName = "";
		// Any other capability value leaves the label empty, so only the number is printed; for 1
		// the line reads "CapPowerReporting = JPOS_PR_STANDARD = 1".
		switch (micr.getCapPowerReporting()) {
		case 0:
			capPowerReportingName += "JPOS_PR_NONE = ";
			break;
		case 1:
			capPowerReportingName += "JPOS_PR_STANDARD = ";
			break;
		case 2:
			capPowerReportingName += "JPOS_PR_ADVANCED = ";
			break;
		}

		System.out.println("CapPowerReporting = " + capPowerReportingName
				+ micr.getCapPowerReporting());
		System.out.println("CapValidationDevice = "
				+ micr.getCapValidationDevice());
		System.out.println("setDataEventEnabled(" + micr.getDataEventEnabled()
				+ ")");
		System.out.println("addStatusUpdateListener(this)");
		System.out.println("addDataListener(this)");
		System.out.println("addErrorListener(this)");
		// The PowerNotify line is printed whenever power reporting is supported; the property
		// itself is not set anywhere in this class.
		if (micr.getCapPowerReporting() != 0)
			System.out.println("PowerNotify = JPOS_PN_ENABLED");
		System.out.println("MICR claimed(" + micr.getClaimed() + ")");
		System.out.println("setDeviceEnabled(" + micr.getDeviceEnabled() + ")");
	}
}
