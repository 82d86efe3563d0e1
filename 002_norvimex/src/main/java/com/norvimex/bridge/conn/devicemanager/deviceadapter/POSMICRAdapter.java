/*
 * Wraps a JavaPOS MICR (check reader) device so a messaging bridge can drive it. Configuration
 * supplies the driver's logical name and the listener mode, and initialize opens, claims and
 * enables the device and registers this adapter for data, status and error events. Incoming
 * MessageBeans reach handdleMessage, whose action commands call back into the POS command methods
 * on this adapter. Device events, and failures of the insertion and removal commands, are wrapped
 * in a MessageBean marked TO_POS and sent through the Publisher. The micr, publisher and
 * properties fields are shared by all these paths, so the device must be opened by initialize
 * before commands or events arrive.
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

/**
 * One instance is both the target of bridge commands (IPOSMICR, IHandler) and the sink for the
 * device's JavaPOS events, so every path publishes through the same publisher and device.
 */
public class POSMICRAdapter implements IPOSMICR, IHandler, DataListener, StatusUpdateListener, ErrorListener {

    private static Logger logger = null;
    /**
     * Null when built by the name-only constructor; doStartDeviceTest uses that null to decide
     * whether to close the device afterwards.
     */
    protected Suite suiteconfigurator = null;
    private IListener listener = null;
    private Publisher publisher = null;
    /**
     * Maps keys to Property objects; the keys read are synchronous, type, driver and testdevice.
     */
    private Map properties = null;
    /**
     * JavaPOS logical name handed to open, taken from the driver property.
     */
    private String deviceLogicalName = "";

    private MICR micr = null;


    /**
     * Uses the first configured Device whose class name equals this runtime class name. If none
     * matches, only an error is logged and listener, publisher and micr stay null; if the type
     * value is null, nothing is registered and initialize is not run.
     */
    public POSMICRAdapter(Suite suiteconfigurator) {
        this.logger = Logger.getLogger(this.getClass());
        this.suiteconfigurator = suiteconfigurator;

        ArrayList list = (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();
        Device device = null;
        for (int i = 0; i < list.size(); i++) {
            if (((Device) list.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) list.get(i);
                break;
            }
        }

        if (device != null) {
            properties = (HashMap) device.getProperties();
            // The synchronous property must be present. Boolean.valueOf yields true only for the
            // text "true" in any case; every other value selects the asynchronous listener, which
            // is a thread started here.
            if (Boolean.valueOf(((Property) properties.get("synchronous")).getValue()).booleanValue()) {
                listener = new SynchronicListener(this);
            } else {
                listener = new AsynchronicListener(this);
                ((Thread) listener).setName("BridgeSuite2 - PrinterAdapter");
                ((Thread) listener).start();
            }

            String type = ((Property) properties.get("type")).getValue();
            if (type != null) {
                // The listener receives messages routed for this type, and the publisher sends to
                // the dispatcher's listener for the same type, so published events come back
                // through the dispatcher.
                Dispatcher dispacther = Dispatcher.getInstance();
                dispacther.addListener(listener, type);
                publisher = new Publisher();
                publisher.addListener(dispacther.getListener(), type);
                // Runs after the publisher exists because initialize publishes the first status
                // event.
                initialize();
                logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
            }
        } else {
            logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
        }
    }


    /**
     * Standalone entry used by main: no dispatcher registration or listener is set up and
     * suiteconfigurator stays null. The given name becomes the driver property unless one is
     * already present.
     */
    public POSMICRAdapter(String argDeviceName) {
        this.logger = Logger.getLogger(this.getClass());
        publisher = new Publisher();
        if (properties == null) {
            properties = new HashMap();
        }

        if (!properties.containsKey("driver")) {
            Property oPrinterProperty = new Property();
            oPrinterProperty.setKey("driver");
            oPrinterProperty.setValue(argDeviceName);
            properties.put(oPrinterProperty.getKey(), oPrinterProperty);
        }
        initialize();
    }


    /**
     * The order matters: open, register listeners, claim, keep data events off, turn on
     * AutoDisable, then enable. Any JposException logs and skips the remaining steps, so a failed
     * claim leaves the device open but unclaimed and no status event is sent.
     */
    private void initialize() {
        boolean testdevice = false;

        // The driver property must be present.
        deviceLogicalName = ((Property) properties.get("driver")).getValue();

        Property oPrinterProperty = (Property) properties.get("testdevice");
        if (oPrinterProperty != null) {
            // testdevice is optional; when absent the device test is skipped.
            testdevice = Boolean.valueOf(oPrinterProperty.getValue()).booleanValue();
        }

        micr = new MICR();
        try {

            micr.open(deviceLogicalName);
            micr.addStatusUpdateListener(this);
            micr.addDataListener(POSMICRAdapter.this);
            micr.addErrorListener(POSMICRAdapter.this);

            // claims the device
            micr.claim(1000);

            // Data events stay off until beginInsertion enables them; with AutoDisable the device
            // disables itself after delivering input, which is why beginInsertion enables it
            // again.
            micr.setDataEventEnabled(false);
            micr.setAutoDisable(true);
            micr.setDeviceEnabled(true);

            // Send status to client
            POSMICREventBean eventBean = new POSMICREventBean();
            eventBean.setEventType(POSMICREventBean.EVENT_TYPE_STATUS);
            // A fixed status of 2001 is reported once the device is enabled.
            eventBean.setStatus(2001);

            sendDeviceEvent(eventBean); // One time only
            if (testdevice) {
                doStartDeviceTest();
            }
        }
        catch (JposException e) {
            logger.error("initialize MICR: " + e, e);
        }
    }


    public void handdleMessage(MessageBean argMessageBean) {
        // Messages marked TO_POS are the ones this adapter publishes itself, so they are skipped.
        // Only messages whose suite id is this adapter's configurator are handled.
        if (!argMessageBean.getDirection().equals("TO_POS") && argMessageBean.getSuiteId() == this.suiteconfigurator) {
            // Commands run only when the device exists and its state equals 2; otherwise the state
            // is logged and none of the commands run.
            if ((micr != null) && (micr.getState() == 2)) {
                // Commands run in list order, each receiving this adapter as the target.
                int cant = argMessageBean.getActionCommandList().size();
                for (int i = 0; i < cant; i++) {
                    AbstractActionCommand cmd = (AbstractActionCommand) argMessageBean.getActionCommandList().get(i);
                    cmd.execute(this);
                }
            } else {
                if (micr != null) {
                    logger.fatal("handdleMessage ERROR micr.getState()" + micr.getState());
                } else {
                    logger.fatal("handdleMessage ERROR micr:" + micr + " NO DEBE SER NULO.");
                }
            }
        }
    }

    /**
     * Publishes a device event to the POS
     */

    private void sendDeviceEvent(POSMICREventBean deviceEventBean) {
        // Every outbound event carries device type MICR_DEVICE and direction TO_POS; the suite id
        // is null when the name-only constructor built this adapter.
        MessageBean msgBean = new MessageBean();
        msgBean.setDeviceType("MICR_DEVICE");
        msgBean.setSuiteId(this.suiteconfigurator);
        msgBean.setDirection("TO_POS");
        msgBean.setNativeMessage(deviceEventBean);
        this.publisher.publish(msgBean);
    }


    /**
     * Reads the decoded check fields after a data event and publishes them as one DATA event. If
     * any getter throws, only a log entry is written: nothing is published and data events are not
     * enabled again.
     */
    public void dataOccurred(DataEvent dataevent) {

        try {
            POSMICREventBean eventBean = new POSMICREventBean();
            eventBean.setEventType(POSMICREventBean.EVENT_TYPE_DATA);
            eventBean.setRawData(micr.getRawData());
            eventBean.setTransitNumber(micr.getTransitNumber());
            eventBean.setAccountNumber(micr.getAccountNumber());
            eventBean.setSerialNumber(micr.getSerialNumber());
            eventBean.setBankNumber(micr.getBankNumber());
            eventBean.setCheckType(micr.getCheckType());
            eventBean.setCountryCode(micr.getCountryCode());
            eventBean.setAmount(micr.getAmount());
            eventBean.setEPC(micr.getEPC());

            sendDeviceEvent(eventBean); // One time only
            // Enabling data events again lets the next check produce another data event.
            micr.setDataEventEnabled(true);
        }
        catch (JposException e) {
            logger.error("dataOccurred MICR: " + e, e);
        }
    }


    public void statusUpdateOccurred(StatusUpdateEvent statusupdateevent) {
        POSMICREventBean eventBean = new POSMICREventBean();
        eventBean.setEventType(POSMICREventBean.EVENT_TYPE_STATUS);
        // The JavaPOS status code is forwarded unchanged; the bean turns it into the description
        // that is logged.
        eventBean.setStatus(statusupdateevent.getStatus());
        sendDeviceEvent(eventBean); // One time only
        logger.info("StatusUpdateOccurred MICR: " + eventBean.getStatusDescription());
    }


    public void errorOccurred(ErrorEvent errorevent) {
        POSMICREventBean eventBean = new POSMICREventBean();
        eventBean.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
        // Both the error code and the extended code are forwarded so the client can tell failures
        // apart.
        eventBean.setErrorCode(errorevent.getErrorCode());
        eventBean.setErrorCodeExtended(errorevent.getErrorCodeExtended());
        sendDeviceEvent(eventBean); // One time only
        logger.error("ErrorOccurred MICR: " + eventBean.getErrorDescription() + "[" + errorevent.getErrorCode() + "] [" + errorevent.getErrorCodeExtended() + "]");
    }

    /*************************************
     *                        POS commands
     *************************************/
    public void beginInsertion(int timeout) {
        // Enables the device again (AutoDisable may have turned it off), drops stale input,
        // enables data events, waits up to timeout milliseconds for a check, then ends insertion
        // at once. On failure the error is published as a DATA event rather than ERROR, so a
        // client waiting for check data still gets a reply.
        try {
            logger.error("printer.beginInsertion MICR before");
            micr.setDeviceEnabled(true);
            micr.clearInput();
            micr.setDataEventEnabled(true);
            micr.beginInsertion(timeout);
            micr.endInsertion();
            logger.error("printer.beginInsertion MICR, Finish!!");
        }
        catch (JposException e) {
            logger.error("printer.beginInsertion MICR - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);

            POSMICREventBean eventBean = new POSMICREventBean();
            eventBean.setEventType(POSMICREventBean.EVENT_TYPE_DATA);

            eventBean.setErrorCode(e.getErrorCode());
            eventBean.setErrorCodeExtended(e.getErrorCodeExtended());
            // For every error code except 112 the raw data is set to an empty string; with 112 the
            // bean's raw data is left untouched.
            if (e.getErrorCode() != 112) {
                eventBean.setRawData("");
            }
            sendDeviceEvent(eventBean); // One time only
        }
    }


    /**
     * Waits up to timeout milliseconds for the check to be removed; a failure is published as an
     * ERROR event with both codes and logged.
     */
    public void beginRemoval(int timeout) {
        try {
            micr.beginRemoval(timeout);
        }
        catch (JposException e) {
            POSMICREventBean eventBean = new POSMICREventBean();
            eventBean.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
            eventBean.setErrorCode(e.getErrorCode());
            eventBean.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(eventBean); // One time only
            logger.error("printer.beginRemoval MICR - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        }
    }


    /**
     * A failure is published as an ERROR event with both codes, then logged.
     */
    public void endInsertion() {
        try {
            micr.endInsertion();
        }
        catch (JposException e) {
            POSMICREventBean eventBean = new POSMICREventBean();
            eventBean.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
            eventBean.setErrorCode(e.getErrorCode());
            eventBean.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(eventBean); // One time only
            logger.error("printer.endInsertion MICR - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        }
    }


    /**
     * Same error handling as endInsertion.
     */
    public void endRemoval() {
        try {
            micr.endRemoval();
        }
        catch (JposException e) {
            POSMICREventBean eventBean = new POSMICREventBean();
            eventBean.setEventType(POSMICREventBean.EVENT_TYPE_ERROR);
            eventBean.setErrorCode(e.getErrorCode());
            eventBean.setErrorCodeExtended(e.getErrorCodeExtended());
            sendDeviceEvent(eventBean); // One time only
            logger.error("printer.endRemoval MICR - JposException: [" + e.getErrorCode() + "] [" + e.getErrorCodeExtended() + "] " + e, e);
        }
    }


    public void claim(int argTimeOut) {
    }


    public void clearInput() {
    }


    public void clearOutput() {
    }


    public void close() throws JposException {
    }


    public void dataOcurred(Object objeto) {
    }


    public void open(String arg0) {
    }


    public void release() {
    }

    /**
     * Expects exactly one argument, the logical device name. The name-only constructor leaves
     * suiteconfigurator null, so the test closes the device; the process then exits with status 1
     * whether or not the test succeeded.
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            logger.error("Usage : \njava com.norvimex.bridge.conn.devicemanager.deviceadapter.POSMICRTest <logicalName>");
            return;
        }

        POSMICRAdapter TestMICR = new POSMICRAdapter(args[0]);
        try {
            TestMICR.doStartDeviceTest();
        }
        catch (JposException e) {
            e.printStackTrace();
        }

        System.exit(1);
    }

    /**
     * This runs the insert and remove sequence through handdleMessage, using direction TO_DEVICE
     * so the filter lets it through. Run standalone (main), it closes the device at the end.
     */
    protected void doStartDeviceTest() throws JposException {
        logger.error("============ starting test of Device: " + deviceLogicalName + " =====================================");
        try {
            // If this report throws, the commands are skipped but the finally block still waits
            // and, when standalone, closes the device.
            devicePropertiesReport();

            MessageBean Msgbean = new MessageBean();
            Msgbean.setDeviceType("MICR_DEVICE");
            Msgbean.setDirection("TO_DEVICE");
            Msgbean.setSuiteId(this.suiteconfigurator);

            // Each command gets a 5000 ms timeout; beginInsertion already ends insertion itself
            // before the separate end insertion command runs.
            Msgbean.addActionCommand(new POSMICRBeginInsertionCommand(5000));
            Msgbean.addActionCommand(new POSMICREndInsertionCommand());
            Msgbean.addActionCommand(new POSMICRBeginRemovalCommand(5000));
            Msgbean.addActionCommand(new POSMICREndRemovalCommand());
            this.handdleMessage(Msgbean);
        }
        finally {
            // The wait lasts up to one second, giving queued device events time to be delivered
            // before the listeners are removed and the device is closed. Only the standalone test
            // (main) closes it; in the suite the device stays open to serve later commands.
            synchronized (this) {
                try {
                    this.wait(1000);
                }
                catch (InterruptedException ignored) {
                }
            }
            // A null configurator marks the standalone run from main.
            if (suiteconfigurator == null) {
                micr.removeStatusUpdateListener(this);
                logger.error("removeStatusUpdateListener(this)");
                micr.removeDataListener(this);
                logger.error("removeDataListener(this)");
                micr.removeErrorListener(this);
                logger.error("removeErrorListener(this)");
                micr.close();
                logger.error("close()");
            }

            logger.error("============ ending test of Device: " + deviceLogicalName + " =====================================");
        }

    }


    /**
     * Logs the device's versions, descriptions and capabilities; any getter that throws ends the
     * report and the exception reaches the caller.
     */
    protected void devicePropertiesReport() throws JposException {
        logger.error("DeviceControlVersion = " + micr.getDeviceControlVersion());
        logger.error("DeviceControlDescription = " + micr.getDeviceControlDescription());
        logger.error("DeviceServiceVersion = " + micr.getDeviceServiceVersion());
        logger.error("DeviceServiceDescription = " + micr.getDeviceServiceDescription());

        // Print out capabilities
        String PrCap = "";
        // A power-reporting value outside the three known constants leaves the label empty, so
        // only the number is logged.
        switch (micr.getCapPowerReporting()) {
            case JposConst.JPOS_PR_NONE:
                PrCap += "JPOS_PR_NONE = ";
                break;
            case JposConst.JPOS_PR_STANDARD:
                PrCap += "JPOS_PR_STANDARD = ";
                break;
            case JposConst.JPOS_PR_ADVANCED:
                PrCap += "JPOS_PR_ADVANCED = ";
                break;
        }
        logger.error("CapPowerReporting = " + PrCap + micr.getCapPowerReporting());

        logger.error("CapValidationDevice = " + micr.getCapValidationDevice());


        // These lines only echo the setup steps initialize performed; no listeners or settings
        // change here.
        logger.error("setDataEventEnabled(" + micr.getDataEventEnabled() + ")");

        logger.error("addStatusUpdateListener(this)");

        logger.error("addDataListener(this)");

        logger.error("addErrorListener(this)");

        // Only the message is logged; PowerNotify is not set here.
        if (micr.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
            logger.error("PowerNotify = JPOS_PN_ENABLED");
        }

        logger.error("MICR claimed(" + micr.getClaimed() + ")");
        logger.error("setDeviceEnabled(" + micr.getDeviceEnabled() + ")");

    }
}
