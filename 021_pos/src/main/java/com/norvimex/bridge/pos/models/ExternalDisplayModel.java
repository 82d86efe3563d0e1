/*
 * Drives a JavaPOS line display, writing up to two rows of text. The constructor opens, claims and
 * enables the device named by a system property and shows an init message; the initialized flag is
 * set only when every step succeeds, and each public operation does nothing without it. Display
 * and clear re-enable the device through claimExternalDisplay before writing. Failures become
 * queued audit events, exception events or printed notices rather than thrown exceptions.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.IExternalDisplayModel;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ClearExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ExternalDisplayExceptionEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import jpos.JposException;
import jpos.LineDisplay;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the logic to execute operations of an external line display.
 */
public class ExternalDisplayModel extends AbstractDeviceModel implements IExternalDisplayModel,
        StatusUpdateListener, ErrorListener, DirectIOListener {

    private final static Logger logger;
    // device attributes
    private LineDisplay device;

    /**
     * Stays false when the logical name is missing or any setup step throws, which turns display,
     * clear, claim and release into no-ops for the life of the object.
     */
    private boolean initialized = false;

    static {
        logger = LoggerFactory.getLogger(ExternalDisplayModel.class.getName());
    }

    public ExternalDisplayModel() {
        super("EXTERNAL_DISPLAY_DEVICE");

        // The LineDisplay is created even when unconfigured, so the field is never null.
        device = new LineDisplay();

        try {
            String logicalName = System.getProperty(getLogicalNameSystemProperty());
            // A missing or empty property ends setup early without firing any error event, unlike
            // a failure during open or claim.
            if (StringUtils.isEmpty(logicalName)) {
                logger.info(deviceLogicalName +
                        " no esta configurado. Debe agregar un nombre Logico");
                return;
            }

            // open the communication with the device
            this.device.open(this.getDeviceLogicalName());

            // extends the listeners to control some events
            this.device.addStatusUpdateListener(this);
            // The exclusive claim that follows waits up to 10 seconds. It is taken only here;
            // later claimExternalDisplay calls just re-enable the device.
            this.device.addDirectIOListener(this);

            // The claim method turns on the exclusive access of the device
            this.device.claim(10000); // 10 segundos de timeout


            // See if the device can report its power state
            this.checkMonitoringAvailability(Messages.get("warning.posprinter.monitoring"));

            // Enabling device
            this.device.setDeviceEnabled(true);

            // print initialization message
            this.device.clearText();
            // Clears the display and writes the init label at row 0, column 0; reaching the next
            // line means open, claim, power check and enable all succeeded.
            this.device.displayTextAt(0, 0, Messages.get("label.device.lineDisplay.init"), 0);

            // Si llego hasta aca quiere decir que inicializo el device
            this.initialized = true;

            logger.info("*** The EXTERNAL DISPLAY device has been initialized ***");
        } catch (Throwable e) {
            logger.error("### The EXTERNAL DISPLAY device has NOT been initialized ###");
            logger.error(e.getMessage());
            // On any setup failure two notices are queued with fireLater: a device error event and
            // a printed page built from the not-initialized template.
            fireLater(new DeviceErrorEvent(Messages.get("error.externaldisplay.initialization")));
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl",
                        3)
                        .putParameter("message",
                    Messages.get("error.externaldisplay.initialization"))));
        }
    }

    /**
     * Protected so a subclass can read its logical name from another system property.
     */
    protected String getLogicalNameSystemProperty() {
        return "externaldisplay.logicalName";
    }

    /**
     * These callbacks do nothing, so device status, direct I/O and error notifications are not
     * acted on.
     */
    @Override
    public void whenDeviceError(EventHandler eventHandler) {
    }

    @Override
    public void directIOOccurred(DirectIOEvent directIOEvent) {
    }

    @Override
    public void errorOccurred(ErrorEvent errorEvent) {
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
    }

    @Override
    public void display(ExternalDisplayCommand command) {
        // Only the first two lines of the command are shown, on rows 0 and 1 at column 0; extra
        // lines are ignored, and an empty list just clears the display.
        if (initialized) {
            try {
                // claimExternalDisplay catches its own errors, so the clear and the writes are
                // still tried after a failed enable. Unlike clear, display does not release
                // afterwards and leaves the device enabled.
                this.claimExternalDisplay();
                device.clearText();
                if (command.getLineMessages().size() > 0)
                    this.device.displayTextAt(0, 0, (String) command.getLineMessages().get(0), 0);
                if (command.getLineMessages().size() > 1)
                    this.device.displayTextAt(1, 0, (String) command.getLineMessages().get(1), 0);
            } catch (Throwable e) {
                e.printStackTrace();
                // After a failure the display is cleared so no partial text stays on it; if that
                // clear fails too, the device is released.
                try {
                    device.clearText();
                } catch (JposException ex) {
                    ex.printStackTrace();
                    this.releaseExternalDisplay();
                }

                // Only JavaPOS errors produce an audit event, carrying the translated error
                // message and both error codes; other throwables are only printed.
                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    fireLater(new ElectronicAuditEvent("ERROR DEVICE",
                            getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()),
                            "EXTERNAL DISPLAY ERROR:" + jpe.getErrorCodeExtended(),
                            String.valueOf(jpe.getErrorCode())));
                }

            }
        }
    }

    @Override
    public void whenShowExternalDisplayMessages(EventHandler eventHandler) {
        this.addEventHandler(ShowExternalDisplayMessagesEvent.class, eventHandler);
    }

    @Override
    public void whenExternalDisplayException(EventHandler eventHandler) {
        this.addEventHandler(ExternalDisplayExceptionEvent.class, eventHandler);
    }

    @Override
    public void claimExternalDisplay() {
        if (initialized) {
            try {
                // Claiming here only sets the device enabled; the exclusive claim is taken once,
                // in the constructor.
                this.device.setDeviceEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    fireLater(new ElectronicAuditEvent("ERROR DEVICE",
                            getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()),
                            "EXTERNAL DISPLAY ERROR:" + jpe.getErrorCodeExtended(),
                            String.valueOf(jpe.getErrorCode())));
                    // A JavaPOS failure is reported twice: the audit event is queued with
                    // fireLater, and this exception event goes to registered handlers through
                    // fire.
                    fire(new ExternalDisplayExceptionEvent(getErrorMessage(jpe.getErrorCode(),
                            jpe.getErrorCodeExtended())));
                }
            }
        }


    }

    @Override
    public void releaseExternalDisplay() {
        if (initialized) {
            try {
                // Disables the device only while it is still claimed; the claim itself is kept.
                if (this.device.getClaimed()) {
                    this.device.setDeviceEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    // A release failure raises only the exception event; no audit record is
                    // written.
                    fire(new ExternalDisplayExceptionEvent(getErrorMessage(jpe.getErrorCode(),
                            jpe.getErrorCodeExtended())));
                }
            }
        }
    }

    /**
     * we see if the device can report its power state
     */
    @Override
    protected void checkMonitoringAvailability(String message) throws JposException {
        // A nonzero power-reporting capability turns power notification on; otherwise a printed
        // notice with the given message is queued. A JposException here reaches the constructor's
        // catch and leaves the device uninitialized.
        if (this.device.getCapPowerReporting() != 0) {
            this.device.setPowerNotify(1);
        } else {
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/monitoringDisabled.vcl",
                        3)
                        .putParameter("message", message)));
        }
    }

    protected String getDeviceErrorMessage(int errorCodeExtended) {
        // Example: extended code 205 gives "UNDEFINED (errorCodeExtended: 205)".
        return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
    }

    @Override
    public void whenClearExternalDisplayMessages(EventHandler eventHandler) {
        this.addEventHandler(ClearExternalDisplayMessagesEvent.class, eventHandler);
    }

    @Override
    public void clear() {
        if (initialized) {
            try {
                // Enables and clears the display, then always disables it again in finally, so a
                // successful clear leaves the device disabled until the next display or clear.
                this.claimExternalDisplay();

                device.clearText();
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    // Retries the clear once after any failure; a second failure is only printed.
                    device.clearText();
                } catch (JposException ex) {
                    ex.printStackTrace();
                }
                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    fireLater(new ElectronicAuditEvent("ERROR DEVICE",
                            getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()),
                            "EXTERNAL DISPLAY ERROR:" + jpe.getErrorCodeExtended(),
                            String.valueOf(jpe.getErrorCode())));
                }

            } finally {
                this.releaseExternalDisplay();
            }
        }
    }


}
