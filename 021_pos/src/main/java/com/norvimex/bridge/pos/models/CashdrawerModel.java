/*
 * Wraps a JavaPOS cash drawer as an event-firing model: the constructor opens, claims and enables
 * the device, and success is recorded in the initialized flag. Every later action checks that flag
 * first. Drawer state changes come back through statusUpdateOccurred, and open requests go through
 * openCashdrawer. Both turn the drawer state, or any JposException, into status, exception and
 * audit events. Presenters subscribe to these events through the when* methods. If setup fails, a
 * device error and a printer notice are queued instead, and the model stays inert.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerExceptionEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashdrawerModel extends AbstractDeviceModel implements ICashdrawerModel, StatusUpdateListener {
    private static final Logger logger = LoggerFactory.getLogger(CashdrawerModel.class.getName());

    private CashDrawer device;

    /**
     * Set only after open, claim and enable all succeed; while false, status callbacks and open
     * requests are ignored.
     */
    protected boolean initialized = false;

    public CashdrawerModel() {
        super("CASHDRAWER_DEVICE");
        device = new CashDrawer();
        try {
            // Two-step lookup: the returned text is the name of a system property, and that
            // property holds the configured logical name.
            String logicalName = getLogicalNameSystemProperty();
            logicalName = System.getProperty(logicalName);
            // When nothing is configured, the constructor returns before any device call, so
            // initialized stays false without raising an error.
            if (StringUtils.isEmpty(logicalName)) {
                logger.info(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
                return;
            }
            device.open(getDeviceLogicalName());
            // The listener is registered before claiming so that status updates during enabling
            // are not missed.
            device.addStatusUpdateListener(this);
            // JavaPOS claim timeout in milliseconds, here ten seconds to gain exclusive access.
            device.claim(10000);

            // Must run before setDeviceEnabled, because JavaPOS only allows PowerNotify to be set
            // while the device is disabled.
            checkMonitoringAvailability(Messages.get("warning.cashdrawer.monitoring"));

            device.setDeviceEnabled(true);
            initialized = true;
            logger.info("*** The CASHDRAWER device has been initialized ***");
            //Here initial state when app started
            if(device.getDrawerOpened()){
                 fire(new CashdrawerStatusUpdatedEvent(device.getDrawerOpened()));
            }
        } catch (Throwable e) {
            logger.error("### The CASHDRAWER device has NOT been initialized ###");
            logger.error(e.getMessage(), e);
            fireLater(new DeviceErrorEvent(Messages.get("error.cashdrawer.initialization")));
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3).putParameter("message", Messages.get("error.cashdrawer.initialization"))));
        }
    }

    /**
     * JavaPOS callback; the event's status code is not read, and the current drawer state is
     * queried from the device instead.
     */
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        if(initialized) {
            try{
                 fire(new CashdrawerStatusUpdatedEvent(device.getDrawerOpened()));
                 fireLater(new ElectronicAuditEvent("EVENT", "DEVICE","CASHDRAWER OPENED:"+ device.getDrawerOpened()));
            } catch(Exception e){
                 e.printStackTrace();
                 // Only JposException produces a CashdrawerExceptionEvent; other exceptions are
                 // just printed.
                 if (e instanceof JposException) {
                     JposException je = (JposException) e;
                     fire(new CashdrawerExceptionEvent(getErrorMessage(je.getErrorCode(), je.getErrorCodeExtended())));
                 }
            }
        }
    }
    public void openCashdrawer(){
        logger.error("openCashdrawer"+initialized);
        if(initialized) {
            try{
                device.openDrawer();
                fireLater(new ElectronicAuditEvent("EVENT", "DEVICE","CASHDRAWER OPEN"));
            } catch(Exception e){
                 logger.error("openCashdrawer-error"+e,e);
                 if (e instanceof JposException) {
                     JposException je = (JposException) e;
                     // The audit record carries the translated message, the extended code and the
                     // main error code as text; the exception event follows it.
                     fireLater(new ElectronicAuditEvent("ERROR DEVICE",getErrorMessage(je.getErrorCode(), je.getErrorCodeExtended()), "CASHDRAWER ERROR:"+ je.getErrorCodeExtended() , String.valueOf(je.getErrorCode())));
                     fire(new CashdrawerExceptionEvent(getErrorMessage(je.getErrorCode(), je.getErrorCodeExtended())));
                 }
            }
        }
    }
    /**
     * Generic text for extended error codes, returned for any code; subclasses can override it
     * with device-specific wording.
     */
    protected String getDeviceErrorMessage(int errorCodeExtended) {
        return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
    }

    protected String getLogicalNameSystemProperty() {
        return "cashdrawer.logicalName";
    }

    protected void checkMonitoringAvailability(String message) throws JposException {
        // A device that reports power state gets notifications enabled; one that reports nothing
        // gets a printed warning that monitoring is off.
        if (device.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
            device.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        } else {
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/monitoringDisabled.vcl", 3)
                    .putParameter("message", message)));
        }
    }

    /**
     * Each when* method registers a handler for one event type fired by this model.
     */
    public void whenCashdrawerStatusUpdated (com.norvimex.bridge.mvp.EventHandler handler) {
		this.addEventHandler(CashdrawerStatusUpdatedEvent.class, handler);		
	}
    public void whenCashdrawerException (com.norvimex.bridge.mvp.EventHandler handler) {
		this.addEventHandler(CashdrawerExceptionEvent.class, handler);		
	}
    public void whenExecutePOSPrinterCommand(com.norvimex.bridge.mvp.EventHandler eventHandler){
        this.addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }
    public void whenDeviceError(com.norvimex.bridge.mvp.EventHandler eventHandler){
        this.addEventHandler(DeviceErrorEvent.class, eventHandler);
    }
    public void whenElectronicAudit(com.norvimex.bridge.mvp.EventHandler eventHandler){
        this.addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }
    /**
     * The cash amount is not used; the call only delegates to the parameterless open.
     */
    public void openCashdrawer(Integer cash){
        logger.error("openCashdrawer-cash");
        openCashdrawer();

    }
}
