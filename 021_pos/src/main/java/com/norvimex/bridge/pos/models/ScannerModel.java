/*
 * Wraps a JavaPOS Scanner and turns its callbacks into application events. The constructor runs
 * init, which opens and claims the device by its logical name, registers this object as status,
 * data and error listener, enables decoding, then disables the device again through releaseScanner
 * so it stays idle until claimScanner enables it. The initialized flag is set only when those
 * steps succeed, and it gates every later method: claim, release and the three listener callbacks
 * only log while it is false. Scan data, status changes, device errors and caught JposExceptions
 * are each republished as a separate event type that callers subscribe to with the when...
 * methods.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerExceptionEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerStatusUpdatedEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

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

public class ScannerModel extends AbstractDeviceModel implements IScannerModel, StatusUpdateListener, DataListener, ErrorListener {

    private static final Logger logger = LoggerFactory.getLogger(ScannerModel.class.getName());

    /**
     * One JavaPOS control created in the constructor; init binds it to a logical device, and every
     * other method works on that same instance.
     */
    private Scanner device;

    /**
     * Set true only after open, listener registration, claim and setDecodeData all succeed. The
     * catch in init resets it, including when the later power-reporting check throws, so a device
     * that opened but failed that check is treated as unavailable.
     */
    private boolean initialized;

    public ScannerModel() {
        super("SCANNER_DEVICE");
        this.device = new Scanner();
        this.initialized = false;
        // Because init runs here and catches everything, a missing property or a failing device
        // still yields a constructed model whose initialized flag is false, not an exception.
        this.init();
    }

    public void init() {
        try
        {
            // The key comes from getLogicalNameSystemProperty so a subclass can use another one;
            // an empty or absent value skips all device setup and returns without firing any error
            // events.
            String logicalName = System.getProperty(getLogicalNameSystemProperty());
            if (StringUtils.isEmpty(logicalName)) {
                logger.info(new StringBuffer().append(deviceLogicalName).append(" no esta configurado. Debe agregar un nombre Logico").toString());
                return;
            }
            this.device.open(this.getDeviceLogicalName());
            this.device.addStatusUpdateListener(this);
            this.device.addDataListener(this);
            this.device.addErrorListener(this);
            // Waits up to 10000 ms for exclusive access; a timeout raises a JposException that
            // lands in the catch below.
            this.device.claim(10000);
            this.device.setDecodeData(true);

            this.initialized = true;
            // The flag must be set first because releaseScanner does nothing unless initialized is
            // true; the device stays claimed, but with the device and data events disabled no
            // scans arrive until claimScanner runs.
            this.releaseScanner();
            logger.info("*** The SCANNER device has been initialized ***");

            // A JposException thrown here jumps to the catch and clears initialized even though
            // the device is already open and claimed.
            checkMonitoringAvailability(Messages.get("warning.scanner.monitoring"));

        } catch (Throwable e) {
            this.initialized = false;
            logger.error("### The SCANNER device has NOT been initialized ###");
            logger.error(e.getMessage(), e);
            fireLater(new ElectronicAuditEvent("ERROR DEVICE", "DEVICE",  Messages.get("error.scanner.initialization")));
            fireLater(new DeviceErrorEvent( Messages.get("error.scanner.initialization")));
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3).putParameter("message", Messages.get("error.scanner.initialization"))));
        }
    }

    @Override
    public void claimScanner() {
        logger.error("Intentamos prender escaner");
        if (this.initialized) {
            logger.error("Se inicializa escaner");
            try
            {
                // Only enables the device and its data events; it takes no new claim and relies on
                // the one held since init.
                this.device.setDeviceEnabled(true);
                this.device.setDataEventEnabled(true);
            } catch (Exception  e) {
                e.printStackTrace();
                logger.error(new StringBuffer().append("Error claimScanner | ").append(e.getMessage()).toString());
                // Other exceptions are only logged; a JposException is translated from its code
                // pair by getErrorMessage and fired as a ScannerExceptionEvent.
                if (e instanceof JposException){
                    JposException jpe = (JposException)e;
                    fire( new ScannerExceptionEvent(getErrorMessage(jpe.getErrorCode(),jpe.getErrorCodeExtended())));
                }
            }

        } else {
            logger.error("claimScanner: Scanner deshabilitado");
        }
    }

    @Override
    public void releaseScanner() {
        logger.error("Intentamos desactivar escaner");
        if (this.initialized) {
            try
            {
                logger.error(new StringBuffer().append("Se desactiva escanner sino esta ocupado...claimed?:").append(this.device.getClaimed()).toString());
                // When the device reports it is not claimed, nothing is disabled and no event is
                // fired.
                if (this.device.getClaimed())
                {
                    this.device.setDeviceEnabled(false);
                    this.device.setDataEventEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(new StringBuffer().append("Error - releaseScanner | ").append(e.getMessage()).toString());
                if ((e instanceof JposException)) {
                    JposException jpe = (JposException)e;
                    fire(new ScannerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe
                            .getErrorCodeExtended())));
                }
            }
        } else {
            logger.error("releaseScanner: Scanner deshabilitado");
        }
    }

    @Override
    public void errorOccurred(ErrorEvent event) {
        logger.error(new StringBuffer().append("errorOccurred : ErrorCode ").append(event.getErrorCode()).append(" | ErrorCodeExtended: ").append(event.getErrorCodeExtended()).append(" | initialized: ").append(this.initialized).toString());
        // Errors reported while initialized is still false, for example between listener
        // registration and the end of init, are logged and dropped.
        if (this.initialized)
            fire(new ScannerErrorOccurredEvent(getErrorMessage(event.getErrorCode(), event
                    .getErrorCodeExtended())));
    }

    /**
     * Fallback text that embeds the extended code: 42 yields "UNDEFINED (errorCodeExtended: 42)".
     */
    protected String getDeviceErrorMessage(int errorCodeExtended) {
        return new StringBuffer().append("UNDEFINED (errorCodeExtended: ").append(errorCodeExtended).append(")").toString();
    }

    @Override
    public void dataOccurred(DataEvent event) {
        logger.error("ScanerDataOccurred....");
        if (this.initialized)
            try
            {
                logger.error(new StringBuffer().append("device:").append(this.device).toString());
                logger.error(new StringBuffer().append("getScanDataLabel:").append(this.device.getScanDataLabel()).toString());
                // new String(byte[]) uses the platform default charset, so the logged text depends
                // on the JVM's encoding.
                logger.error(new StringBuffer().append("new String(device.getScanDataLabel()):").append(new String(this.device.getScanDataLabel())).toString());
                logger.error(new StringBuffer().append("getScanDataType:").append(this.device.getScanDataType()).toString());
                logger.error(new StringBuffer().append("getScanData:").append(this.device.getScanData()).toString());
                logger.error(new StringBuffer().append("new String(device.getScanData()):").append(new String(this.device.getScanData())).toString());
                // The event carries the raw label bytes, not getScanData, together with the
                // symbology name from getTypeDescription.
                fire(new ScannerDataOccurredEvent(this.device.getScanDataLabel(), getTypeDescription(this.device.getScanDataType())));
                // JavaPOS clears DataEventEnabled after each delivered data event; setting it back
                // to true lets the next scan arrive.
                this.device.setDataEventEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(new StringBuffer().append("Error dataOccurred: ").append(e.getMessage()).toString());
                if ((e instanceof JposException)) {
                    JposException jpe = (JposException)e;
                    // The audit record uses the translated message as its second field, a "SCANNER
                    // ERROR:" tag with the extended code, and the base error code as a string.
                    fireLater(new ElectronicAuditEvent("ERROR DEVICE", getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()),
                            new StringBuffer().append("SCANNER ERROR:").append(jpe.getErrorCodeExtended()).toString(), String.valueOf(jpe.getErrorCode())));
                    fire(new ScannerExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe
                            .getErrorCodeExtended())));
                }
            }
        else
            logger.error("No esta inicializado el escanner");
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent event) {
        logger.error(new StringBuffer().append("statusUpdateOccurred - Status: ").append(event.getStatus()).append(" | initialized: ").append(this.initialized).toString());
        if (this.initialized)
            fire(new ScannerStatusUpdatedEvent(event
                    .getStatus()));
    }

    /**
     * Maps the numeric scan data type to a symbology name: 104 gives "EAN13" and 204 gives
     * "QRCODE"; 0 and any value not listed, such as 130, fall through to "UNKNOWN".
     */
    protected String getTypeDescription(int scanDataType)
    {
        logger.info(new StringBuffer().append("scanDataType:").append(scanDataType).toString());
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
        }
        return "UNKNOWN";
    }

    /**
     * Key that init looks up in the system properties; subclasses can override it to read a
     * different property.
     */
    protected String getLogicalNameSystemProperty()
    {
        return "scanner.logicalName";
    }

    /**
     * If the device reports a nonzero power reporting capability, power notification is switched
     * on with value 1; otherwise a printer command from the monitoringDisabled template shows the
     * given message.
     */
    protected void checkMonitoringAvailability(String message)
            throws JposException
    {
        if (this.device.getCapPowerReporting() != 0){
            this.device.setPowerNotify(1);
        } else {
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/monitoringDisabled.vcl", 3).putParameter("message", message)));
        }
    }

    /**
     * Each when... method registers a handler against exactly one of the event classes fired in
     * this class.
     */
    public void whenScannerDataOccurred( EventHandler handler) {
        addEventHandler(ScannerDataOccurredEvent.class, handler);
    }

    public void whenScannerStatusUpdated( EventHandler handler) {
        addEventHandler(ScannerStatusUpdatedEvent.class, handler);
    }

    public void whenScannerErrorOccurred( EventHandler handler) {
        addEventHandler(ScannerErrorOccurredEvent.class, handler);
    }

    public void whenScannerException(EventHandler handler) {
        addEventHandler(ScannerExceptionEvent.class, handler);
    }

    @Override
    public void whenExecutePOSPrinterCommand( EventHandler eventHandler) {
        addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }

    @Override
    public void whenDeviceError( EventHandler eventHandler) {
        addEventHandler(DeviceErrorEvent.class, eventHandler);
    }

    @Override
    public void whenElectronicAudit( EventHandler eventHandler) {
        addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }
}
