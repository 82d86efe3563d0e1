/*
 * Drives a JavaPOS magnetic stripe reader, or forwards claim and release to the shared pinpad
 * library when that library reports mobile pinpad mode. Locally, init opens the device named by a
 * system property and registers this object as status, data and error listener. It then claims and
 * configures the reader and disables it through releaseMSR, so swipes are ignored until claimMSR
 * enables it. dataOccurred sends each swipe to handlers registered through the when* methods as an
 * MSRDataOccurredEvent. The initialized flag gates claim, release and event handling; failures
 * reach handlers as MSRExceptionEvent or DeviceErrorEvent.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.pos.adapter.pinpadConnector.PinpadParadoxLibraryImplementation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.msr.IMSRModel;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRExceptionEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRStatusUpdatedEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MSRLiverpoolModel extends AbstractDeviceModel implements
		IListener, IMSRModel, StatusUpdateListener, DataListener, ErrorListener
{
	/**
	 * Pinpad library singleton, assigned in init; it decides the mode and receives claim and
	 * release calls in mobile mode.
	 */
	PinpadParadoxLibraryImplementation shared;
	
	private org.apache.log4j.Logger logger = Logger.getLogger(MSRLiverpoolModel.class);
	/**
	 * Read once in init, so a later change in the library's mode is not picked up.
	 */
	private boolean isPinpadMovil = false;

	private jpos.MSR device = new jpos.MSR();
	static MSRLiverpoolModel instance;
	
	/**
	 * Becomes true only when local setup finishes without throwing; it stays false in mobile mode,
	 * when no logical name is set, or after a failure.
	 */
	private boolean initialized = false;
	
	/**
	 * The first call runs the constructor, and with it init, so the device is opened here; later
	 * calls return the same object.
	 */
	public static MSRLiverpoolModel getInstance() {
		if (instance == null)
			instance = new MSRLiverpoolModel();
		return instance;
	}
	
	public MSRLiverpoolModel()
	{
		super("MSR_DEVICE");
		this.init();
	}

	public void init()
	{
		shared = PinpadParadoxLibraryImplementation.getInstance();
		isPinpadMovil = shared.isPinpadMovilEnabled();
		if(!isPinpadMovil)
		{
			try
			{
				// The property name comes from getLogicalNameSystemProperty, which a subclass can
				// override to read another property.
				String logicalName = System.getProperty(getLogicalNameSystemProperty());
				// An unset or empty name only logs and returns; no error event is fired, and claim
				// and release then do nothing.
				if(StringUtils.isEmpty(logicalName))
				{
					logger.info(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");
					return;
				}
				
				this.device.open(logicalName);
				this.device.addStatusUpdateListener(this);
				this.device.addDataListener(this);
				this.device.addErrorListener(this);
				// Waits up to 10000 ms for exclusive access.
				this.device.claim(10000);
				this.device.setErrorReportingType(1);
	
				// all four tracks
				this.device.setTracksToRead(15);
				this.device.setDecodeData(true);
				this.device.setParseDecodeData(true);
	
				// leave the device claimed but disabled until claimMSR() is called
				this.initialized = true;
				// Must follow setting initialized, because releaseMSR skips the device while the
				// flag is false.
				this.releaseMSR();
	
				logger.info("*** The MSR device has been initialized ***");
	
				// A JposException thrown here lands in the catch below, so initialization counts
				// as failed even though the device is open and claimed.
				checkMonitoringAvailability(Messages.get("warning.msr.monitoring"));
			}
			catch (Throwable e)
			{
				this.initialized = false;
				logger.error("### The MSR device has NOT been initialized ###");
				logger.error(e.getMessage(), e);
	
				// Fired later, so handlers registered after construction can still receive it.
				fireLater(new DeviceErrorEvent(Messages
						.get("error.msr.initialization")));
			}
		}
	}

	protected String getLogicalNameSystemProperty()
	{
		return "msr.logicalName";
	}

	/**
	 * Locally, a JposException fires an audit event later and an MSRExceptionEvent at once; other
	 * exceptions are dropped.
	 */
	public void claimMSR()
	{
		if(!isPinpadMovil)
		{
			if (this.initialized)
			{
				try
				{
					this.device.setDeviceEnabled(true);
					this.device.setDataEventEnabled(true);
				}
				catch (Exception e)
				{
					if (e instanceof JposException)
					{
						JposException jpe = (JposException) e;
						fireLater(new ElectronicAuditEvent("ERROR DEVICE",
								getErrorMessage(jpe.getErrorCode(),
										jpe.getErrorCodeExtended()), "MSR ERROR:"
										+ jpe.getErrorCodeExtended(), String
										.valueOf(jpe.getErrorCode())));
	
						this.fire(new MSRExceptionEvent(
								getErrorMessage(jpe.getErrorCode(),
										jpe.getErrorCodeExtended())));
					}
				}
			}
		}
		else
		{
			// Registers this model with the library before claiming, so the library's responses
			// come back here.
			shared.setListener(this);
			shared.claimMSR();
		}
	}

	public void releaseMSR()
	{
		if(!isPinpadMovil)
		{
			if (this.initialized)
			{
				try
				{
					// Enable flags are only changed while the device is still claimed.
					if (this.device.getClaimed())
					{
						this.device.setDeviceEnabled(false);
						this.device.setDataEventEnabled(false);
					}
				}
				catch (Exception e)
				{
					if (e instanceof JposException)
					{
						JposException jpe = (JposException) e;
						this.fire(new MSRExceptionEvent(
								getErrorMessage(jpe.getErrorCode(),
										jpe.getErrorCodeExtended())));
					}
				}
			}
		}
		else
		{
			shared.setListener(this);
			shared.releaseMSR();
		}
	}

	public void setNotTypeCredit(boolean value)
	{

	}

	/**
	 * Maps extended codes 201 to 204 to START, END, PARITY and LRC; any other code gives a generic
	 * message.
	 */
	protected String getDeviceErrorMessage(int errorCodeExtended)
	{
		switch (errorCodeExtended)
		{
		case 201:
		{
			return "START";
		}
		case 202:
		{
			return "END";
		}
		case 203:
		{
			return "PARITY";
		}
		case 204:
		{
			return "LRC";
		}
		}

		return "Error obteniendo datos del MSR";
	}

	public void dataOccurred(DataEvent event)
	{
		if (this.initialized)
		{
			try
			{
				byte[] data = device.getTrack2Data();
				for (int i = 0; i < data.length; i++)
				{
				}

				// Sends all four tracks plus the parsed account, expiry, card type and name fields
				// in one event.
				this.fire(new MSRDataOccurredEvent(device.getTrack1Data(),
						device.getTrack2Data(), device.getTrack3Data(), device
								.getTrack4Data(), device.getAccountNumber(),
						device.getExpirationDate(), device.getCardType(), device
								.getTitle(), device.getFirstName(), device
								.getMiddleInitial(), device.getSurname(), device
								.getSuffix(), device.getServiceCode()));

				// JavaPOS turns data events off after delivering one, so they are re-enabled to
				// receive the next swipe.
				this.device.setDataEventEnabled(true);

			}
			catch (Exception e)
			{
				logger.error("Error de msr: " + e);
				// Only JposException failures reach handlers; any other failure is just logged.
				if (e instanceof JposException)
				{
					JposException jpe = (JposException) e;
					this.fire(new MSRExceptionEvent(
							getErrorMessage(jpe.getErrorCode(),
									jpe.getErrorCodeExtended())));
				}
			}
		}
	}

	protected void checkMonitoringAvailability(String message) throws JposException
	{
		// Turns on power notification only when the device reports some power-reporting
		// capability.
		if(this.device.getCapPowerReporting() != 0)
			this.device.setPowerNotify(1);
	}

	public void statusUpdateOccurred(StatusUpdateEvent event)
	{
		if (this.initialized)
		{
			this.fire(new MSRStatusUpdatedEvent(event.getStatus()));
		}
	}

	/**
	 * Each when* method adds its handler under an event class through the base model's registry;
	 * fire and fireLater dispatch by that class.
	 */
	public void whenMSRDataOccurred(EventHandler whenMSRDataOccurredEvent)
	{
		this.addEventHandler(MSRDataOccurredEvent.class, whenMSRDataOccurredEvent);
	}

	public void whenMSRStatusUpdated(EventHandler whenMSRStatusUpdatedEvent)
	{
		this.addEventHandler(MSRStatusUpdatedEvent.class, whenMSRStatusUpdatedEvent);
	}

	public void whenMSRErrorOccurred(EventHandler whenMSRErrorOccurredEvent)
	{
		this.addEventHandler(MSRErrorOccurredEvent.class, whenMSRErrorOccurredEvent);
	}

	public void whenMSRException(EventHandler whenMSRExceptionEvent)
	{
		this.addEventHandler(MSRExceptionEvent.class, whenMSRExceptionEvent);
	}

	public void whenExecutePOSPrinterCommand(EventHandler eventHandler)
	{
		
	}

	public void whenDeviceError(EventHandler eventHandler)
	{

	}

	public void errorOccurred(ErrorEvent event)
	{
		
	}

	public void whenMSRCreditDataOccurred(EventHandler eventHandler)
	{
		this.addEventHandler(MSRCreditDataOccurredEvent.class, eventHandler);
	}
	
	public void whenElectronicAudit(EventHandler eventHandler)
	{
		this.addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}

	public void processResponse(ResponseMessage responseMessage)
	{
		
	}
}
