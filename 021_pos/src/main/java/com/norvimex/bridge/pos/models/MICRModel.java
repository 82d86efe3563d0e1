/*
 * Wraps a JavaPOS MICR check reader as an event-firing device model. The constructor opens and
 * claims the reader, registers this object as its status, data and error listener, and sets
 * initialized, a flag that every later path checks first. claimMICR and releaseMICR push Tasks
 * that enable the reader and wait for check insertion, or wait for removal and disable it. JavaPOS
 * callbacks and JposExceptions become MICR events, which callers subscribe to through the when
 * methods. Setup failures become device-error, audit and printer-command events.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.micr.IMICRModel;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRExceptionEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import jpos.JposConst;
import jpos.JposException;
import jpos.MICR;
import jpos.MICRConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MICRModel extends AbstractDeviceModel implements IMICRModel, StatusUpdateListener, DataListener, ErrorListener {
    private static final Logger logger = LoggerFactory.getLogger(MICRModel.class.getName());

	/**
	 * Created eagerly, so it is never null, but it is usable only once the constructor has opened
	 * and claimed it.
	 */
	private MICR device = new MICR();
	/**
	 * Guards every task and listener method; while false they only log. It stays false when no
	 * logical name is configured or setup throws.
	 */
	private boolean initialized = false;

	public MICRModel() {
		super("MICR_DEVICE", new TaskManager("MICR Device Task Manager"));
        try {
    		String logicalName=System.getProperty(getLogicalNameSystemProperty());
            logger.error("Nombre logico:"+logicalName);
			// Returning here leaves initialized false, so later claim, release and callback calls
			// do nothing.
			if (StringUtils.isEmpty(logicalName)) {
				logger.error(deviceLogicalName+" no esta configurado. Debe agregar un nombre Logico");
				return;
			}

            device.open(getDeviceLogicalName());
            device.addStatusUpdateListener(this);
            device.addDataListener(this);
            device.addErrorListener(this);
            // Waits up to 10000 ms for exclusive access. A timeout throws into the catch below.
            device.claim(10000);
            this.initialized = true;
            // Setting initialized first is required, because the pushed release task does nothing
            // unless the flag is true.
            releaseMICR();
            logger.error("*** The MICR device has been initialized ***");
            // An exception from this check also lands in the catch below, so the model ends up
            // uninitialized even though the device was opened.
            checkMonitoringAvailability(Messages.get("warning.micr.monitoring"));
        } catch (Throwable e) {
        	// The release task pushed here reads initialized only when it executes, not when it is
        	// pushed.
        	releaseMICR();
            this.initialized = false;
            logger.error("### The MICR device has NOT been initialized ###");
            logger.error(e.getMessage(), e);
            fireLater(new DeviceErrorEvent(Messages.get("error.micr.initialization")));
            fireLater(new ElectronicAuditEvent("ERROR DEVICE", "DEVICE", Messages.get("error.micr.initialization")));
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3).putParameter("message", Messages.get("error.micr.initialization"))));
        }
    }
    
	/**
	 * Enables the device and data events before waiting, so the data callback can fire once a
	 * check is read.
	 */
	public void claimMICR() {
		logger.error("MICR-claimMICR");
		push(new Task() {
			public void execute(long taskId) {
				logger.error("MICR-claimMICR-initialized:"+initialized);
				if (initialized) {
					try {
						device.setDeviceEnabled(true);
						device.setDataEventEnabled(true);
						// A timeout of -1 is JposConst.JPOS_FOREVER, so this waits without limit
						// for a check to be inserted.
						device.beginInsertion(-1);
						device.endInsertion();
					} catch (Exception e) {
						logger.error("Error:"+e,e);
						// Only JposExceptions produce audit and MICRException events. Any other
						// exception is only logged.
						if (e instanceof JposException) {
							JposException jpe = (JposException) e;
							fireLater(new ElectronicAuditEvent("ERROR DEVICE", getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()), "MICR ERROR:"+jpe.getErrorCodeExtended(), String.valueOf(jpe.getErrorCode())));
							fire(new MICRExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
						}
					}
				}
			}
		});
	}

	public void releaseMICR() {
		logger.error("MICR-releaseMICR");
		push(new Task() {
			public void execute(long taskId) {
				logger.error("MICR-releaseMICR-initialized:"+initialized);
				if (initialized) {
					try {
						// Skips removal when the device is not claimed, so an unclaimed reader
						// gets no removal wait and no disable calls.
						if (device.getClaimed()) {
							// Waits without limit (-1) for the check to be taken out before
							// disabling the device and data events.
							device.beginRemoval(-1);
							device.endRemoval(); 
							device.setDeviceEnabled(false);
							device.setDataEventEnabled(false);
						}
					} catch (Exception e) {
						logger.error("Error:"+e,e);
						if (e instanceof JposException) {
							JposException jpe = (JposException) e;
							fire(new MICRExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
						}
					}
				}
			}
		});
	}

	/**
	 * Called by JavaPOS for asynchronous errors. getErrorMessage turns the code pair into the text
	 * carried by the event.
	 */
	public void errorOccurred(ErrorEvent event) {
		logger.error("MICR-errorOccurred-initialized:"+initialized);
        if (initialized) {
			logger.error("event.getErrorCode():" + event.getErrorCode()+
					" - event.getErrorCodeExtended():" + event.getErrorCodeExtended());
        	fire(new MICRErrorOccurredEvent(getErrorMessage(event.getErrorCode(), event.getErrorCodeExtended())));
        }
	}
    /**
     * Maps a MICR extended error code to a short label. Any other value keeps its number, for
     * example 999 gives "UNDEFINED (errorCodeExtended: 999)".
     */
    protected String getDeviceErrorMessage(int errorCodeExtended) {
		logger.error("MICR-errorCodeExtended:" + errorCodeExtended);
        switch(errorCodeExtended) {
            case MICRConst.JPOS_EMICR_NOCHECK: return "NOCHECK";
            case MICRConst.JPOS_EMICR_CHECK: return "CHECK";
            case MICRConst.JPOS_EMICR_BADDATA: return "BADDATA";
            case MICRConst.JPOS_EMICR_NODATA: return "NODATA";
            case MICRConst.JPOS_EMICR_BADSIZE: return "BADSIZE";
            case MICRConst.JPOS_EMICR_JAM: return "JAM";
            case MICRConst.JPOS_EMICR_CHECKDIGIT: return "CHECKDIGIT";
            case MICRConst.JPOS_EMICR_COVEROPEN: return "COVEROPEN";
            default: return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
        }
	}

	/**
	 * Reads the parsed check fields from the device and publishes them in one
	 * MICRDataOccurredEvent. Check type and country codes are converted to labels first.
	 */
	public void dataOccurred(DataEvent event) {
		logger.error("MICR-dataOccurred-initialized:"+initialized);
		if (initialized) {
			try {
				logger.error("MICR-device.getRawData():"+device.getRawData());
				logger.error("MICR-device.getAccountNumber():"+device.getAccountNumber());
				logger.error("MICR-device.getAmount():"+device.getAmount());
				logger.error("MICR-device.getBankNumber():"+device.getBankNumber());
				logger.error("MICR-device.getCheckType():"+device.getCheckType());
				logger.error("MICR-device.getCountryCode():"+device.getCountryCode());
				logger.error("MICR-device.getEPC():"+device.getEPC());
				logger.error("MICR-device.getSerialNumber():"+device.getSerialNumber());
				logger.error("MICR-device.getTransitNumber():"+device.getTransitNumber());
				fire(new MICRDataOccurredEvent(
						device.getRawData(),
						device.getAccountNumber(), 
						device.getAmount(), 
						device.getBankNumber(),
						getCheckType(device.getCheckType()),
						getCountryCode(device.getCountryCode()),
						device.getEPC(),
						device.getSerialNumber(),
						device.getTransitNumber()));
				// JavaPOS clears DataEventEnabled whenever it delivers a data event, so it is
				// re-enabled here to receive the next check. If reading or firing throws, this
				// step is skipped.
				device.setDataEventEnabled(true);
			} catch (Exception e) {
				logger.error("Error:"+e,e);
				if (e instanceof JposException) {
					JposException jpe = (JposException) e;
					fire(new MICRExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
				}
			}
		}
	}
	/**
	 * Both the explicit unknown constant and any value not listed here map to "UNKNOWN".
	 */
	protected String getCheckType(int checkType) {
		switch(checkType) {
            case MICRConst.MICR_CT_PERSONAL: return "PERSONAL";
            case MICRConst.MICR_CT_BUSINESS: return "BUSINESS";
            case MICRConst.MICR_CT_UNKNOWN: return "UNKNOWN";
            default: return "UNKNOWN";
        }
	}

	/**
	 * Country codes not listed here, including MICR_CC_UNKNOWN, all map to "UNKNOWN".
	 */
	protected String getCountryCode(int countryCode) {
		switch(countryCode) {
            case MICRConst.MICR_CC_USA: return "USA";
            case MICRConst.MICR_CC_CANADA: return "CANADA";
            case MICRConst.MICR_CC_MEXICO: return "MEXICO";
            case MICRConst.MICR_CC_CMC7: return "CMC7";
            case MICRConst.MICR_CC_UNKNOWN: return "UNKNOWN";
            default: return "UNKNOWN";
        }
	}
	
	/**
	 * Passes the raw JavaPOS status value through unchanged, but only while initialized.
	 */
	public void statusUpdateOccurred(StatusUpdateEvent event) {
		logger.error("MICR-statusUpdateOccurred-initialized:"+initialized+" - event.getStatus():"+event.getStatus());
		if (initialized) {
        	fire(new MICRStatusUpdatedEvent(event.getStatus()));
		}
	}

	/**
	 * Names the system property that holds the JavaPOS logical name. It is protected, so a
	 * subclass can read its name from a different key.
	 */
	protected String getLogicalNameSystemProperty() {
		return "micr.logicalName";
	}

    /**
     * Checks if the device supports power reporting:<br>
     * - Enables power notifications if it does<br>
     * - Otherwise prints a notice and records an audit event<br>
     * @param message text message that will be printed if power reporting is not supported<br>
     * @throws jpos.JposException if there was a JPOS error checking or enabling power reporting<br>
     */
    protected void checkMonitoringAvailability(String message) throws JposException {
        // Any reporting capability other than JPOS_PR_NONE is enough to turn power notifications
        // on.
        if(device.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
            device.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        } else {
            this.fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/monitoringDisabled.vcl", 3).putParameter("message", message)));
            this.fireLater(new ElectronicAuditEvent("EVENT", "print Check availability", new StringBuffer("message:").append(message.toString()).toString()));
        }
    }
	/**
	 * Each when method registers a handler keyed by event class, so it receives only the events
	 * fired with that class.
	 */
	public void whenMICRDataOccurred(final EventHandler handler) {
		this.addEventHandler(MICRDataOccurredEvent.class, handler);
	}

	public void whenMICRStatusUpdated(final EventHandler handler) {
		this.addEventHandler(MICRStatusUpdatedEvent.class, handler);
	}

	public void whenMICRErrorOccurred(final EventHandler handler) {
		this.addEventHandler(MICRErrorOccurredEvent.class, handler);
	}

	public void whenMICRException(final EventHandler handler) {
		this.addEventHandler(MICRExceptionEvent.class, handler);
	}

	public void whenExecutePOSPrinterCommand(final EventHandler eventHandler) {
		this.addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
	}

	public void whenDeviceError(final EventHandler eventHandler) {
		this.addEventHandler(DeviceErrorEvent.class, eventHandler);
	}

	public void whenElectronicAudit(final EventHandler eventHandler) {
		this.addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}
}
