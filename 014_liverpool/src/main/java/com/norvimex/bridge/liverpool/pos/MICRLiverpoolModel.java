/*
 * Drives a JavaPOS MICR check reader. The constructor opens the device, hooks its listeners and
 * claims it, then queues a release. Later, claimMICR and releaseMICR hand tasks to push that start
 * check insertion or finish removal. When the reader delivers data, dataOccurred reads the parsed
 * check fields, turns check type and country code into text, fires a MICRDataOccurredEvent and
 * re-arms data events. The shared initialized flag gates each device call made by the tasks and
 * listeners, so a failed setup leaves the model inert.
 */
package com.norvimex.bridge.liverpool.pos;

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
import com.norvimex.bridge.pos.models.MICRModel;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.TaskManager;

import jpos.JposException;
import jpos.MICR;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MICRLiverpoolModel extends AbstractDeviceModel implements IMICRModel,
StatusUpdateListener, DataListener, ErrorListener {
	
	private static final Logger logger = LoggerFactory.getLogger(MICRModel.class.getName());
	private MICR device = new MICR();
	/**
	 * Set true only after open, listener registration and claim all succeed, and reset to false if
	 * anything in the constructor throws; tasks and listeners read it to skip device calls.
	 */
	private boolean initialized = false;
	
	
	public MICRLiverpoolModel() {
		super("MICR_DEVICE", new TaskManager("MICR Device Task Manager"));
		try {
			// The property key comes from getLogicalNameSystemProperty, so a subclass can point at
			// another key; an unset or empty value returns early, leaving initialized false and
			// the device unopened.
			String logicalName = System.getProperty(getLogicalNameSystemProperty());
			logger.error("Nombre logico:" + logicalName);
			if(StringUtils.isEmpty(logicalName)) {
				logger.error(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
				return;
			}
			device.open(getDeviceLogicalName());
			device.addStatusUpdateListener(this);
			device.addDataListener(this);
			device.addErrorListener(this);
			device.claim(10000);
			initialized = true;
			// Queues a release task right after setup; when it runs with the device claimed, it
			// disables the device and data events until claimMICR turns them back on.
			releaseMICR();
			logger.error("*** The MICR device has been initialized ***");
			// Called last, so a JposException thrown by a subclass override still reaches the
			// catch and resets initialized to false after the release task was already queued.
			checkMonitoringAvailability(Messages.get("warning.micr.monitoring"));
		} catch(Throwable e) {
			releaseMICR();
			initialized = false;
			logger.error("### The MICR device has NOT been initialized ###");
			logger.error(e.getMessage(), e);
		}
	}
	
	
	@Override
	public void claimMICR() {
		logger.error("MICR-claimMICR");
		push(new Task() {
			@Override
			public void execute(long jobId) {
				logger.error("MICR-claimMICR-initialized:"+initialized);
				if(initialized) {
					try {
						device.setDeviceEnabled(true);
						device.setDataEventEnabled(true);
						// The -1 timeout is the JavaPOS wait-forever value, so the task blocks
						// until a check is inserted before endInsertion closes insertion mode.
						device.beginInsertion(-1);
						device.endInsertion();
					}catch(Exception e) {
						logger.error("Error:" + e, e);
						if (e instanceof JposException) {
							JposException jpe = (JposException) e;
							logger.error("MICR ERROR:"+jpe.getErrorCodeExtended()+" : "+jpe.getErrorCode());
							logger.error("Error:" + getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()));
						}
					}
				}
			}
		});
	}
	@Override
	public void releaseMICR() {
		logger.error("MICR-releaseMICR");
		push(new Task() {
			@Override
			public void execute(long jobId) {
				logger.error("MICR-releaseMICR-initialized:"+initialized);
				if(initialized) {
					try {
						// Removal runs only while the device is claimed; beginRemoval(-1) waits
						// with no timeout for the check to be taken out before the device and its
						// data events are disabled.
						if (device.getClaimed()) {
							device.beginRemoval(-1);
							device.endRemoval();
							device.setDeviceEnabled(false);
							device.setDataEventEnabled(false);
						}
					}catch(Exception e) {
						logger.error("Error:" + e, e);
						if (e instanceof JposException) {
							JposException jpe = (JposException) e;
							logger.error("MICR ERROR:"+jpe.getErrorCodeExtended()+" : "+jpe.getErrorCode());
						}
					}
				}
			}
		});
	}

	@Override
	public void errorOccurred(final ErrorEvent event) {
		logger.error("MICR-errorOccurred-initialized:"+initialized);
			if(initialized) {
				logger.error((new StringBuilder()).append("event.getErrorCode():").append(event.getErrorCode()).append(" - event.getErrorCodeExtended():").append(event.getErrorCodeExtended()).toString());
			}
	}

	@Override
	protected String getDeviceErrorMessage(int errorCodeExtended) {
		logger.error("MICR-errorCodeExtended:"+errorCodeExtended);
		// Names the extended MICR error codes 201 through 208; for example 206 returns JAM and 300
		// returns UNDEFINED (errorCodeExtended: 300).
		switch (errorCodeExtended) {
			case 201:
				return "NOCHECK";
			case 202:
				return "CHECK";
			case 203:
				return "BADDATA";
			case 204:
				return "NODATA";
			case 205:
				return "BADSIZE";
			case 206:
				return "JAM";
			case 207:
				return "CHECKDIGIT";
			case 208:
				return "COVEROPEN";
		}

		return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
	}

	@Override
	public void dataOccurred(final DataEvent event) {
		logger.error("MICR-dataOccurred-initialized:"+initialized);
			if(initialized) {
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
							device.getTransitNumber())
						);
					// JavaPOS turns data events off after delivering one, so this re-enables them
					// for the next check; if a getter or the fire call throws first, this line is
					// skipped and no data events arrive until claimMICR runs again.
					device.setDataEventEnabled(true);
				}catch(Exception e) {
					logger.error("Error:" + e, e);
					if (e instanceof JposException) {
						JposException jpe = (JposException) e;
						logger.error("MICR ERROR:"+jpe.getErrorCodeExtended()+" : "+jpe.getErrorCode());
					}
				}
			}
	}

	/**
	 * Maps 1 to PERSONAL and 2 to BUSINESS; 99 and every other value give UNKNOWN, so an input of
	 * 5 also returns UNKNOWN.
	 */
	protected String getCheckType(int checkType) {
		switch (checkType) {
			case 1:
				return "PERSONAL"; 
			case 2: 
				return "BUSINESS"; 
			case 99: 
				return "UNKNOWN"; 
		}
		return "UNKNOWN";
	}
	/**
	 * Maps 1 to 4 onto USA, CANADA, MEXICO and CMC7; for example 3 gives MEXICO, while 99 or any
	 * unlisted value such as 0 gives UNKNOWN.
	 */
	protected String getCountryCode(int countryCode) {
		switch (countryCode) {
			case 1: 
				return "USA"; 
			case 2: 
				return "CANADA"; 
			case 3:
				return "MEXICO"; 
			case 4:
				return "CMC7"; 
			case 99:
				return "UNKNOWN"; 
		}
		return "UNKNOWN";
	}		

	@Override
	public void statusUpdateOccurred(final StatusUpdateEvent event) {
		logger.error("MICR-statusUpdateOccurred-initialized:"+initialized+" - event.getStatus():"+event.getStatus());
			if(initialized) {
			}
	}

	
	/**
	 * Hook for subclasses; does nothing by default.
	 * 
	 * @param warningMessage
	 */
	protected void checkMonitoringAvailability(String warningMessage) throws JposException {
	
	}

	protected String getLogicalNameSystemProperty()
	{
		return "micr.logicalName";
	}
	/**
	 * This class fires only MICRDataOccurredEvent itself; the other event classes registered below
	 * are not fired by code in this class.
	 */
	public void whenMICRDataOccurred(EventHandler eventHandler) {
		addEventHandler(MICRDataOccurredEvent.class, eventHandler);
	}
	
	public void whenMICRStatusUpdated(EventHandler eventHandler) {
		addEventHandler(MICRStatusUpdatedEvent.class, eventHandler);
	}

	@Override
	public void whenMICRErrorOccurred(EventHandler eventHandler) {
		addEventHandler(MICRErrorOccurredEvent.class, eventHandler);
	}

	public void whenMICRException(EventHandler eventHandler) {
		addEventHandler(MICRExceptionEvent.class, eventHandler);
	}

	public void whenExecutePOSPrinterCommand(EventHandler eventHandler){
		addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
	}
	
	public void whenDeviceError(EventHandler eventHandler) {
		addEventHandler(DeviceErrorEvent.class, eventHandler);
	}
	
	@Override
	public void whenElectronicAudit(EventHandler eventHandler) {
		addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}

}
