/*
 * Connects the scale device to the POS model layer. The constructor registers the model with the
 * facade under "SCALE_DEVICE", and listen turns incoming events into ScaleDataOccurredEvent
 * firings while keeping the activeScale flag in step. readWeight sends a SCALE_RESPONSE message to
 * the device. whenScaleDataOccurred is the only method here that registers a handler, so weight
 * events are the one channel callers can subscribe to through this model.
 */
package com.norvimex.bridge.pos.models.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.GenericEventBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.devices.AbstractDeviceModel;

import org.apache.commons.lang.math.NumberUtils;

public class ScaleModel extends AbstractDeviceModel implements IScaleModel {


	public ScaleModel(POSInterfaceFacade communicator) {
		super(communicator);
		communicator.setListener("SCALE_DEVICE", this);
	}

	/**
	 * True after a data event that carries a message. False after a data event without one or
	 * after an error event. Status events leave it unchanged.
	 */
	protected boolean activeScale = false;

	public void listen(MessageBean message) {
		if (message.getNativeMessage() != null){
			GenericEventBean scaleEvent = (GenericEventBean)message.getNativeMessage();
			logger.debug("event type: " + scaleEvent.getEventType() +" message: " + scaleEvent.getMessage());
			if(scaleEvent.getEventType().equals(GenericEventBean.EVENT_TYPE_DATA)){
				// 1.0 is the fallback weight, fired when the message is missing or not numeric.
				// For example, "2.5" fires 2.5 and marks the scale active, "abc" fires 1.0 but
				// still marks it active, and null fires 1.0 and marks it inactive.
				Float weight = new Float(1.0);
				if (scaleEvent.getMessage() != null){
					if (NumberUtils.isNumber(scaleEvent.getMessage())){
						weight = new Float (scaleEvent.getMessage());
					}
					logger.debug("Scale status update true");					
					this.setActiveScale(true);
				}else{
					logger.debug("Scale status update false");					
					this.setActiveScale(false);
				}
				fire(new ScaleDataOccurredEvent(weight));
			}else if(scaleEvent.getEventType().equals(GenericEventBean.EVENT_TYPE_ERROR)){
				logger.error("Scale ERROR EVENT - tipo:"+scaleEvent.getMessage());
				// Errors still fire a data event with the 1.0 fallback, so data handlers run for
				// failures too and cannot tell them apart from a non-numeric reading by the weight
				// alone.
				fire(new ScaleDataOccurredEvent(new Float(1.0)));
				logger.debug("Scale status update false");					
				this.setActiveScale(false);
			}else if(scaleEvent.getEventType().equals(GenericEventBean.EVENT_TYPE_STATUS)){
				logger.debug("Scale STATUS EVENT - tipo:"+scaleEvent.getMessage());
			}
		}
	}

	public void setLastWeight(Float weight) {
		//TODO: como es la logica?

	}

	public void setActualWeight(Float weight) {
		//TODO: como es la logica?

	}

	public void startWeight() {
		//TODO: como es la logica?

	}

	public void startTimer(String terminalId, String storeId) {
		
	}

	public void reStartTimer() {
		
	}

	public void stopTimer() {
		
	}

	public void refreshTimer() {
		
	}

	public void readWeight() {
		logger.debug("Scale readWeight");
		// The peso parameter is a one-character string built from this single byte with the
		// platform default charset.
		byte[] peso = {0x11};

		MessageToDevice message = new MessageToDevice("SCALE_RESPONSE");
		message.putParameter("enabled", "true");
		message.putParameter("peso", new String(peso));
		sendMessageToDevice(message);

	}

	public void whenScaleStatusUpdated(EventHandler eventHandler) {
	}

	public void whenScaleErrorOccurred(EventHandler eventHandler) {
	}

	static Class scaleDataOccurredEventClass;
	
	public void whenScaleDataOccurred(EventHandler eventHandler) {
		addEventHandler(
			(
				scaleDataOccurredEventClass == null 
				? (scaleDataOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent")) 
				: scaleDataOccurredEventClass
			),			
			eventHandler
		);
	}

	public void whenScaleException(EventHandler eventHandler) {
	}

	
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		// no es utilizado
	}
	
	public void whenReadScaleWeight(EventHandler eventHandler) {
		// no es utilizado
	}

	public void whenElectronicAudit(EventHandler eventHandler) {
		// no es utilizado
	}

	public void whenStartScaleTimer(EventHandler eventHandler) {
		// no es utilizado
	}

	public void whenStopScaleTimer(EventHandler eventHandler) {
		// no es utilizado
	}

	public boolean isActiveScale() {
		return activeScale;
	}
	public void setActiveScale(boolean activeScale) {
		this.activeScale = activeScale;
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
