/*
 * Drives a JavaPOS magnetic stripe reader and turns its callbacks into application events. init
 * opens and claims the device by the logical name in the "msr.logicalName" system property, sets
 * decoding, then disables it, so swipes are only delivered between claimMSR and releaseMSR. Each
 * swipe reaches dataOccurred, which reads the raw tracks and parsed card fields and fires one of
 * two event types chosen by the notCredit flag. Device errors, status updates and JposExceptions
 * are forwarded as events to handlers registered through the when* methods, and every callback
 * does nothing until initialized is true.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.msr.IMSRModel;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRExceptionEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import jpos.JposException;
import jpos.MSR;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MSRModel extends AbstractDeviceModel implements IMSRModel, StatusUpdateListener, DataListener, ErrorListener
{
	private static final Logger logger = LoggerFactory.getLogger(MSRModel.class.getName());
	
	private MSR device;
	private boolean initialized;
	/**
	 * Defaults to true, so swipes produce MSRDataOccurredEvent until setNotTypeCredit(false)
	 * switches them to MSRCreditDataOccurredEvent.
	 */
	private boolean notCredit;

	public MSRModel()
	{
		super("MSR_DEVICE");
		this.device = new MSR();
		this.initialized = false;
		this.notCredit = true;
		this.init();
	}

	public void init()
	{
		try
		{
			// Verificamos el MSR
			String logicalName = System.getProperty(this.getLogicalNameSystemProperty());
			if (StringUtils.isEmpty(logicalName))
			{
				logger.info(new StringBuffer().append(this.deviceLogicalName).append(" no esta configurado. Debe agregar un nombre Logico").toString());
				// With no logical name the device is never opened, initialized stays false and no
				// error event is fired, so every later call and callback is ignored.
				return;
			}
			this.device.open(logicalName);
			this.device.addStatusUpdateListener(this);
			this.device.addDataListener(this);
			this.device.addErrorListener(this);
			// Waits up to 10000 ms for exclusive access; a failure here or in any step below lands
			// in the catch and leaves initialized false.
			this.device.claim(10000);
			// report errors per track
			this.device.setErrorReportingType(1);
			// read tracks 1, 2, 3 and 4
			this.device.setTracksToRead(15);
			this.device.setDecodeData(true);
			this.device.setParseDecodeData(true);
			// Must be set before releaseMSR, which does nothing while initialized is false; the
			// release leaves the device claimed but disabled until claimMSR.
			this.initialized = true;
			this.releaseMSR();
			logger.info("*** The MSR device has been initialized ***");
			// A JposException from the power-reporting check is also caught below, which resets
			// initialized to false after the device was already set up.
			this.checkMonitoringAvailability(Messages.get("warning.msr.monitoring"));
		}
		catch (Throwable e)
		{
			this.initialized = false;
			logger.error("### The MSR device has NOT been initialized ###");
			logger.error(e.getMessage(), e);
			this.fireLater(new DeviceErrorEvent(Messages.get("error.msr.initialization")));
			// The same localized message is sent as an error event and as a printer template
			// parameter.
			this.fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3).putParameter("message", Messages.get("error.msr.initialization"))));
		}
	}

	@Override
	public void claimMSR()
	{
		// Turning on DataEventEnabled is what lets dataOccurred receive the next swipe.
		if (initialized) {
			try 
			{
				this.device.setDeviceEnabled(true);
				this.device.setDataEventEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Only JposException carries the codes needed for the audit and exception events;
				// any other exception is just printed.
				if (e instanceof JposException)
				{
					JposException jpe = (JposException) e;
					this.fireLater(new ElectronicAuditEvent("ERROR DEVICE", this.getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()), new StringBuffer().append("MSR ERROR:").append(jpe.getErrorCodeExtended()).toString(), String.valueOf(jpe.getErrorCode())));
					this.fire(new MSRExceptionEvent(this.getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
				}
			}
		}
	}

	@Override
	public void releaseMSR()
	{
		if (initialized)
		{
			try
			{
				if (device.getClaimed())
				{
					this.device.setDeviceEnabled(false);
					this.device.setDataEventEnabled(false);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (e instanceof JposException)
				{
					JposException jpe = (JposException) e;
					this.fire(new MSRExceptionEvent(this.getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
				}
			}
		}
	}

	@Override
	public void errorOccurred(ErrorEvent event)
	{
		if (initialized)
		{
			// Disables the device before reporting, so the caller must call claimMSR again to read
			// another card.
			this.releaseMSR();
			this.fire(new MSRErrorOccurredEvent(this.getErrorMessage(event.getErrorCode(), event.getErrorCodeExtended())));
		}
	}
	
	protected String getDeviceErrorMessage(int errorCodeExtended)
	{
		// Maps the extended code of a track error to a short label, for example 203 gives
		// "PARITY"; any code outside 201 to 204 gives the generic message.
		switch (errorCodeExtended)
		{
			case 201: {return "START";}
			case 202: {return "END";}
			case 203: {return "PARITY";}
			case 204: {return "LRC";}
		}
		return "Error obteniendo datos del MSR";
	}

	@Override
	public void dataOccurred(DataEvent event)
	{
		if (initialized) {
			try 
			{
				if (notCredit) {
					this.fire(new MSRDataOccurredEvent(
							this.device.getTrack1Data(), 
							this.device.getTrack2Data(), 
							this.device.getTrack3Data(), 
							this.device.getTrack4Data(), 
							this.device.getAccountNumber(), 
							this.device.getExpirationDate(), 
							this.device.getCardType(), 
							this.device.getTitle(), 
							this.device.getFirstName(), 
							this.device.getMiddleInitial(), 
							this.device.getSurname(), 
							this.device.getSuffix(), 
							this.device.getServiceCode()));
				} else {
					this.fire(new MSRCreditDataOccurredEvent(
							this.device.getTrack1Data(), 
							this.device.getTrack2Data(), 
							this.device.getTrack3Data(), 
							this.device.getTrack4Data(), 
							this.device.getAccountNumber(), 
							this.device.getExpirationDate(), 
							this.device.getCardType(), 
							this.device.getTitle(), 
							this.device.getFirstName(), 
							this.device.getMiddleInitial(), 
							this.device.getSurname(), 
							this.device.getSuffix(), 
							this.device.getServiceCode()));
				}
				// JavaPOS turns DataEventEnabled off after delivering a data event, so it is set
				// again here; an exception from any getter above skips this line.
				this.device.setDataEventEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (e instanceof JposException)
				{
					JposException jpe = (JposException) e;
					this.fire(new MSRExceptionEvent(this.getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
				}
			}
		}
	}

	@Override
	public void statusUpdateOccurred(StatusUpdateEvent event)
	{
		if (initialized) {
			this.fire(new MSRStatusUpdatedEvent(event.getStatus()));
		}
	}

	@Override
	protected String getLogicalNameSystemProperty()
	{
		return "msr.logicalName";
	}
	
	protected void checkMonitoringAvailability(String message) throws JposException
	{
		// A nonzero power-reporting capability allows power notifications to be turned on;
		// otherwise the printer is asked to print a monitoring-disabled notice with the given
		// message.
		if (this.device.getCapPowerReporting() != 0)
		{
			this.device.setPowerNotify(1);
		}
		else
		{
			this.fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/monitoringDisabled.vcl", 3).putParameter("message", message)));
		}
	}
	
	@Override
	public void setNotTypeCredit(boolean value) 
	{
		this.notCredit = value;
	}
	
	@Override
	public void whenMSRDataOccurred(EventHandler handler)
	{
		this.addEventHandler(MSRDataOccurredEvent.class, handler);
	}

	@Override
	public void whenMSRStatusUpdated(EventHandler handler)
	{
		this.addEventHandler(MSRStatusUpdatedEvent.class, handler);
	}

	@Override
	public void whenMSRErrorOccurred(EventHandler handler)
	{
		this.addEventHandler(MSRErrorOccurredEvent.class, handler);
	}

	@Override
	public void whenMSRException(EventHandler handler)
	{
		this.addEventHandler(MSRExceptionEvent.class, handler);
	}

	@Override
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler)
	{
		this.addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
	}

	@Override
	public void whenDeviceError(EventHandler eventHandler)
	{
		this.addEventHandler(DeviceErrorEvent.class, eventHandler);
	}

	@Override
	public void whenMSRCreditDataOccurred(EventHandler eventHandler)
	{
		this.addEventHandler(MSRCreditDataOccurredEvent.class, eventHandler);
	}

	@Override
	public void whenElectronicAudit(EventHandler eventHandler)
	{
		this.addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}
	
}
