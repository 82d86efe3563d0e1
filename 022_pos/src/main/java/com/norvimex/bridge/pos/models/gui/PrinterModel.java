/*
 * Bridges the printer between the POS interface facade and the model's event handlers. The
 * constructor registers the model with the facade as the listener for "PRINTER_DEVICE", so device
 * events arrive through listen. listen turns error events into PrinterExceptionEvent firings and
 * passes status events to updateStatus. Outbound, print wraps a command's string form in a message
 * sent to the device. Handlers are registered per event class, and each class is resolved by name
 * once and cached in a static field shared by all instances.
 */
package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.printer.PrinterCommand;
import com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

import jpos.JposException;

public class PrinterModel extends AbstractDeviceModel implements IPrinterModel {

	public PrinterModel(POSInterfaceFacade communicator) {
		super(communicator);
		communicator.setListener("PRINTER_DEVICE", this);
	}

	static Class deviceErrorEventClass;
	
	public void whenDeviceError(EventHandler eventHandler) {
		// The class is loaded on the first call only and later calls reuse the cached value; a
		// missing class surfaces as NoClassDefFoundError rather than a checked exception.
		addEventHandler(
			(
				deviceErrorEventClass == null 
				? (deviceErrorEventClass = classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent")) 
				: deviceErrorEventClass
			),
			eventHandler
		);
	}
	
	public void whenElectronicAudit(EventHandler eventHandler) {
		//no es utilizado
	}
	
	public void print(PrinterCommand command) {
		logger.debug("print PRINTER");
		String stringRepresentation = command.getStringRepresentation();
		logger.debug("stringRepresentation:"+stringRepresentation);
		// The command's whole string form travels as the single PRINTER_MESSAGE parameter, and
		// print returns nothing, so it reports no outcome to its caller.
		MessageToDevice message = new MessageToDevice("PRINTER_MESSAGE_RESPONSE");
		message.putParameter("enabled", "true");
		message.putParameter("PRINTER_MESSAGE", stringRepresentation);
		message.putParameter("EVENT_TO_PROCESS", "FINISH_TRANSACTION_EVENT");
		sendMessageToDevice(message);
	}

	static Class printerExceptionEventClass;
	
	public void whenPrinterException(EventHandler eventHandler) {
		addEventHandler(
			(
				printerExceptionEventClass == null 
				? (printerExceptionEventClass = classForName("com.norvimex.bridge.pos.devices.printer.events.PrinterExceptionEvent")) 
				: printerExceptionEventClass
			)
			, eventHandler
		);
	}

	protected String getLogicalNameSystemProperty() {
		// not used in this class		
		return null;
	}

	protected String getDeviceErrorMessage(int errorCode) {
		// not used in this class		
		return null;
	}

	protected void checkMonitoringAvailability(String monitoringCode) throws JposException {
		// not used in this class		
	}
	public void listen(MessageBean message) {
		logger.debug("listen PRINTER");
		if (message.getNativeMessage() != null){
			// Messages without a native payload are ignored; any payload that is not a
			// POSPrinterEventBean makes this cast throw ClassCastException.
			POSPrinterEventBean printerEvent = (POSPrinterEventBean)message.getNativeMessage();
			logger.debug("event type: " + printerEvent.getEventType() +" status: " + printerEvent.getStatus());
			if(printerEvent.getEventType().equals(POSPrinterEventBean.EVENT_TYPE_DATA)){
				logger.debug("PRINTER event type: DATA?!");
			}else if(printerEvent.getEventType().equals(POSPrinterEventBean.EVENT_TYPE_ERROR)){
				logger.debug("PRINTER ERROR EVENT - tipo: "+printerEvent.getErrorCode());
				// The error code is turned into a string by concatenation and fired so that
				// handlers keyed on PrinterExceptionEvent can react.
				fire(new PrinterExceptionEvent(printerEvent.getErrorCode()+""));
			}else if(printerEvent.getEventType().equals(POSPrinterEventBean.EVENT_TYPE_STATUS)){
				logger.debug("PRINTER event type: STATUS" + printerEvent.getStatus() + " " + printerEvent.getErrorDescription());
				updateStatus(printerEvent);				
			}
		}
	}

	/**
	 * Only logs the status; subclasses can override this protected hook to react to the status
	 * events that listen passes on.
	 */
	protected void updateStatus(POSPrinterEventBean printerEvent){
		logger.debug("updateStatus gui " + printerEvent.getStatus());
	}

	// Loads an event class by name, failing like an unresolved class reference
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
