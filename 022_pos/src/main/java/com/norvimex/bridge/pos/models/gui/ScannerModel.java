/*
 * Links the scanner device to the POS model layer. The constructor registers the model with the
 * facade under "SCANNER_DEVICE". listen turns data events into ScannerDataOccurredEvent and status
 * events into ScannerStatusUpdatedEvent, and it only logs error events. claimScanner and
 * releaseScanner send the same SCANNER_RESPONSE message and differ only in the enabled flag.
 */
package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSScannerEventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerStatusUpdatedEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

public class ScannerModel extends AbstractDeviceModel implements IScannerModel 
{
	public ScannerModel(POSInterfaceFacade communicator) 
	{
		super(communicator);
		communicator.setListener("SCANNER_DEVICE", this);
	}

	
	
	public void listen(MessageBean message) 
	{
		if (message.getNativeMessage() != null)
		{
			// Messages with no native payload are dropped; any payload that is not a
			// POSScannerEventBean makes this cast throw ClassCastException.
			POSScannerEventBean scannerEvent = (POSScannerEventBean)message.getNativeMessage();
			logger.debug("event type: " + scannerEvent.getEventType() +" status: " + scannerEvent.getStatus());
			if(scannerEvent.getEventType().equals(POSScannerEventBean.EVENT_TYPE_DATA))
			{
			    // The scanned label is passed with the fixed value "UNKNOWN" as the second
			    // argument, and no other field of the scanner event reaches handlers.
			    fire(new ScannerDataOccurredEvent(scannerEvent.getScanDataLabel(), "UNKNOWN"));
			}
			else if(scannerEvent.getEventType().equals(POSScannerEventBean.EVENT_TYPE_ERROR))
			{
			    // Nothing is fired for errors, so no handler learns of a scanner error through
			    // this model.
			    logger.debug("Scanner ERROR EVENT - tipo: "+scannerEvent.getErrorCode());
			}
			else if(scannerEvent.getEventType().equals(POSScannerEventBean.EVENT_TYPE_STATUS))
			{
			    // The device status is forwarded unchanged inside the event.
			    ScannerStatusUpdatedEvent event = new ScannerStatusUpdatedEvent(scannerEvent.getStatus());
			    fire(event);
			}
		}
	}

	public void claimScanner() 
	{
		logger.debug("claim scanner");
		MessageToDevice message = new MessageToDevice("SCANNER_RESPONSE");
		message.putParameter("enabled", "true");
		sendMessageToDevice(message);
	}

	public void releaseScanner() 
	{
		logger.debug("release scanner");
		MessageToDevice message = new MessageToDevice("SCANNER_RESPONSE");
		message.putParameter("enabled", "false");
		sendMessageToDevice(message);
	}

	public void whenScannerStatusUpdated(EventHandler eventHandler) 
	{
	}

	public void whenScannerErrorOccurred(EventHandler eventHandler) {
	}

    static Class scannerDataOccurredEventClass;
	
	public void whenScannerDataOccurred(EventHandler eventHandler) 
	{
		// Data events are the only ones that can be subscribed to through this model. The event
		// class is resolved on the first call and cached in the static field.
		addEventHandler(
			(
				scannerDataOccurredEventClass == null 
				? (scannerDataOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent")) 
				: scannerDataOccurredEventClass
			),			
			eventHandler
		);
	}
	
	public void whenScannerException(EventHandler eventHandler) 
	{
	}

	
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) 
	{
		// no es utilizado
	}
    
    public void whenElectronicAudit(EventHandler eventHandler) 
	{
		// no es utilizado
	}

	// Loads an event class by name, failing like an unresolved class reference
	static Class classForName(String className) 
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
