/*
 * Wraps a JavaPOS barcode scanner as a device model that turns driver callbacks into application
 * events. The constructor calls init, which opens and claims the device named by configuration,
 * registers this object as status, data and error listener, and sets the initialized flag. Every
 * callback, and each claim or release step on the local device, only logs unless that flag is set.
 * Each scan becomes either a browser scan event or a regular scanner data event, chosen by the web
 * browser flag. Driver failures become exception, error or audit events, and scan results from the
 * shared pinpad library arrive through processResponse.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.pos.adapter.pinpadConnector.PinpadParadoxLibraryImplementation;
import com.norvimex.bridge.liverpool.pos.models.events.ScanDataBrowserEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerExceptionEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerStatusUpdatedEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import jpos.JposException;
import jpos.Scanner;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScannerLiverpoolModel extends AbstractDeviceModel implements IListener, IScannerLiverpoolModel, StatusUpdateListener, DataListener, ErrorListener {
    protected static final Logger logger = LoggerFactory.getLogger(ScannerLiverpoolModel.class);
    /**
     * Static and reassigned on every init call, so all instances share the same pinpad library
     * object.
     */
    static PinpadParadoxLibraryImplementation shared;
    /**
     * Lazily created singleton returned by getInstance; the public constructor does not set it.
     */
    static ScannerLiverpoolModel instance;
    /**
     * isPinpadMovil selects which path the claim and release methods take; isActivePinpadMovil
     * tells processResponse whether to request the next mobile scan.
     */
    private boolean isPinpadMovil, isActivePinpadMovil;
    /**
     * Set only after open, claim and data enabling all succeed; gates every listener callback and
     * the claim and release methods.
     */
    private boolean initialized = false;
    private Scanner device = new Scanner();
    /**
     * Read on each data event, so a change through setWebBrowser takes effect at the next scan.
     */
    private boolean isWebBrowser;

    public static ScannerLiverpoolModel getInstance() {
        // Creates the instance on the first call and returns that same object on later calls.
        if (instance == null) {
            instance = new ScannerLiverpoolModel();
        }
        return instance;
    }

    public ScannerLiverpoolModel() {
        super("SCANNER_DEVICE");
        // init runs inside the constructor, so creating any instance opens and claims the device
        // once the logical name is configured.
        init();
    }

    public void init() {
        logger.error("init");
        shared = PinpadParadoxLibraryImplementation.getInstance();
        isPinpadMovil = shared.isPinpadMovilEnabled();
        // the mobile pinpad scanner is always bypassed; the local device is used
        isPinpadMovil=false;
        // The initialized check makes a repeated init call a no-op once the device is open.
        if (!isPinpadMovil && !initialized) {
            try {
                String logicalName = System.getProperty(getLogicalNameSystemProperty());
                // The device is opened only when the system property named by
                // getLogicalNameSystemProperty is non-empty; otherwise only a log line is written
                // and initialized stays false.
                if (!StringUtils.isEmpty(logicalName)) {
                    device.open(getDeviceLogicalName());
                    device.addStatusUpdateListener(this);
                    device.addDataListener(this);
                    device.addErrorListener(this);
                    // Claims exclusive access, waiting up to 10000 ms; a timeout throws and lands
                    // in the catch below.
                    device.claim(10000);
                    // With decode data on, the driver fills ScanDataLabel with the decoded label,
                    // which dataOccurred forwards.
                    device.setDecodeData(true);
                    device.setDataEventEnabled(true);
                    initialized = true;
                    logger.error("*** The SCANNER device has been initialized ***");
                    // Runs after initialized is set; if it throws, the catch resets initialized to
                    // false even though the device is already open and claimed.
                    checkMonitoringAvailability(Messages.get("warning.scanner.monitoring"));
                } else {
                    logger.error(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
                }
            } catch (Throwable e) {
                // Catches Throwable, so a missing driver class or any runtime failure also leaves
                // the model uninitialized instead of breaking construction.
                initialized = false;
                logger.error("### The SCANNER device has NOT been initialized ###");
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Enables the device and its data events; it needs a successful init, otherwise it only logs.
     */
    public void claimScanner() {
        logger.error("claimScanner");
        if (!isPinpadMovil) {
            logger.error("initialized:" + initialized);
            if (initialized) {
                try {
                    device.setDeviceEnabled(true);
                    device.setDataEventEnabled(true);
                } catch (Exception e) {
                    logger.error("Error claimScanner | " + e.getMessage());
                    if (e instanceof JposException) {
                        JposException jpe = (JposException) e;
                        // JposException codes are turned into a message for exception handlers;
                        // other exceptions are only logged.
                        fire(new ScannerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                    }
                }
            } else {
                logger.error("claimScanner: Scanner deshabilitado");
            }
        } else {
            isActivePinpadMovil = true;
            shared.setListener(this);
            shared.claimScanner();
        }
    }

    /**
     * Disables the device and data events while keeping the claim, so claimScanner can re-enable
     * without claiming again.
     */
    public void releaseScanner() {
        logger.error("releaseScanner");
        if (!isPinpadMovil) {
            if (initialized) {
                try {
                    // The getClaimed check skips disabling when the claim was lost, avoiding a
                    // driver error.
                    if (device.getClaimed()) {
                        device.setDeviceEnabled(false);
                        device.setDataEventEnabled(false);
                    }
                } catch (Exception e) {
                    logger.error("Error - releaseScanner | " + e.getMessage());
                    if (e instanceof JposException) {
                        JposException jpe = (JposException) e;
                        fire(new ScannerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                    }
                }
            } else {
                logger.error("releaseScanner: Scanner deshabilitado");
            }
        } else {
            isActivePinpadMovil = false;
            shared.setListener(this);
            shared.releaseScanner();
        }
    }

    /**
     * Error events that arrive before or after a failed init are logged but not passed on.
     */
    public void errorOccurred(ErrorEvent event) {
        logger.error("errorOccurred : ErrorCode " +
                event.getErrorCode() + " | ErrorCodeExtended: " + event.getErrorCodeExtended() +
                " | initialized: " + initialized);
        if (initialized) {
            fire(new ScannerErrorOccurredEvent(getErrorMessage(event.getErrorCode(), event.getErrorCodeExtended())));
        }
    }

    protected String getDeviceErrorMessage(int errorCodeExtended) {
        // Builds a fallback text holding the raw code, e.g. 5 gives "UNDEFINED (errorCodeExtended:
        // 5)".
        return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
    }

    @Override
    public void dataOccurred(DataEvent event) {
        if (initialized) {
            try {
                logger.error("device: " + device + " getScanDataLabel:" + device.getScanDataLabel() +
                        " new String(device.getScanDataLabel()):" + new String(device.getScanDataLabel()) +
                        " getScanDataType: " + device.getScanDataType() +
                        " getScanData: " + device.getScanData() +
                        " new String(device.getScanData()): " + new String(device.getScanData()) +
                        " isWebBrowser: " + isWebBrowser);
                // Both events carry the same label bytes and symbology name; only the event class
                // differs, so different handlers receive the scan.
                if (isWebBrowser) {
                    fire(new ScanDataBrowserEvent(
                            device.getScanDataLabel(), getTypeDescription(device.getScanDataType())
                    ));
                } else {
                    fire(new ScannerDataOccurredEvent(device.getScanDataLabel(), getTypeDescription(device.getScanDataType())));
                }
                // JavaPOS turns DataEventEnabled off after each delivered data event, so it is
                // re-enabled here to receive the next scan; if an exception occurs before this
                // line, data events stay off until claimScanner runs.
                device.setDataEventEnabled(true);
            } catch (Exception e) {
                logger.error("Error dataOccurred: " + e, e);
                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    // The audit event is queued with fireLater, while the exception event just
                    // below is fired straight away.
                    fireLater(new ElectronicAuditEvent("ERROR DEVICE",
                            getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()),
                            "SCANNER ERROR:" + jpe.getErrorCodeExtended(), String.valueOf(jpe.getErrorCode())));
                    fire(new ScannerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }

    /**
     * Maps a JavaPOS scan data type code to its symbology name.
     */
    protected String getTypeDescription(int scanDataType) {
        logger.error("scanDataType:" + scanDataType);
        // Codes that are not listed fall to the default, so for example 104 gives "EAN13" while
        // 130 gives "UNKNOWN", the same as 0.
        switch (scanDataType) {
            case 0:
                return "UNKNOWN";
            case 101:
                return "UPCA";
            case 102:
                return "UPCE";
            case 103:
                return "EAN8";
            case 104:
                return "EAN13";
            case 105:
                return "TF";
            case 106:
                return "ITF";
            case 107:
                return "Codabar";
            case 108:
                return "Code39";
            case 109:
                return "Code93";
            case 110:
                return "Code128";
            case 111:
                return "UPCA_S";
            case 112:
                return "UPCE_S";
            case 113:
                return "UPCD1";
            case 114:
                return "UPCD2";
            case 115:
                return "UPCD3";
            case 116:
                return "UPCD4";
            case 117:
                return "UPCD5";
            case 118:
                return "EAN8_S";
            case 119:
                return "EAN13_S";
            case 120:
                return "EAN128";
            case 121:
                return "OCRA";
            case 122:
                return "OCRB";
            case 131:
                return "GS1DATABAR";
            case 132:
                return "GS1DATABAR_E";
            case 151:
                return "CCA";
            case 152:
                return "CCB";
            case 153:
                return "CCC";
            case 201:
                return "PDF417";
            case 202:
                return "MAXICODE";
            case 203:
                return "DATAMATRIX";
            case 204:
                return "QRCODE";
            case 205:
                return "UQRCODE";
            case 206:
                return "AZTEC";
            case 207:
                return "UPDF417";
            case 501:
                return "OTHER";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Status values from the driver, including the power states requested in
     * checkMonitoringAvailability, are forwarded unchanged once initialized.
     */
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        logger.error("statusUpdateOccurred - Status: " + event.getStatus() + " | initialized: " + initialized);
        if (initialized) {
            fire(new ScannerStatusUpdatedEvent(event.getStatus()));
        }
    }

    /**
     * init reads the JVM system property with this key, e.g. -Dscanner.logicalName set at startup;
     * subclasses can override the key.
     */
    protected String getLogicalNameSystemProperty() {
        return "scanner.logicalName";
    }

    protected void checkMonitoringAvailability(String message) throws JposException {
        // Power notification is requested only when the device reports a power reporting
        // capability; a zero capability leaves it untouched.
        if (device.getCapPowerReporting() != 0) {
            device.setPowerNotify(1);
        }
    }

    /**
     * Each when method registers a handler for one event class, which fire later delivers to.
     */
    public void whenScannerDataOccurred(EventHandler handler) {
        addEventHandler(ScannerDataOccurredEvent.class, handler);
    }

    public void whenScannerStatusUpdated(EventHandler handler) {
        addEventHandler(ScannerStatusUpdatedEvent.class, handler);
    }

    public void whenScannerErrorOccurred(EventHandler handler) {
        addEventHandler(ScannerErrorOccurredEvent.class, handler);
    }

    public void whenScannerException(EventHandler handler) {
        addEventHandler(ScannerExceptionEvent.class, handler);
    }

    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {

    }

    @Override
    public void whenDeviceError(EventHandler eventHandler) {

    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }

    @Override
    public void whenBarcodeError() {

    }

    @Override
    public void whenScanDataBrowser(EventHandler eventHandler) {
        addEventHandler(ScanDataBrowserEvent.class, eventHandler);
    }

    @Override
    public void processResponse(ResponseMessage responseMessage) {
        logger.error("processResponse");
        if (responseMessage != null) {
            // The command text becomes the scan bytes using the platform default charset.
            fire(new ScannerDataOccurredEvent(responseMessage.getCommand().getBytes()));
            // While the mobile pinpad path is active, claimScanner is called again after each
            // result to request the next scan.
            if (isActivePinpadMovil) {
                claimScanner();
            }
        }
    }

    public boolean isWebBrowser() {
        return isWebBrowser;
    }

    /**
     * Chooses which event class dataOccurred fires for every scan that follows.
     */
    public void setWebBrowser(boolean webBrowser) {
        isWebBrowser = webBrowser;
    }
}
