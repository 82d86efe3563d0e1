/*
 * Base for device models that send messages to the POS through a shared POSInterfaceFacade and
 * raise events to registered handlers. Single messages are wrapped in a one-element list, so every
 * send goes through sendMessagesToDevice and on to the facade. fireAndProcess turns the wait light
 * on before firing and turns it off again only when no handler marked the event used; otherwise
 * the light is left for the handler to end.
 */
package com.norvimex.bridge.pos.models.gui.devices;

import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.IDeviceModel;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDeviceModel extends AbstractModel implements IDeviceModel, IListener{
	private POSInterfaceFacade posCommunicator;
	
	public AbstractDeviceModel(POSInterfaceFacade posCommunicator){
		super(null);
		this.posCommunicator = posCommunicator;
	}
	
	protected POSInterfaceFacade getPosCommunicator(){
		return posCommunicator;
	}
	
	protected void sendMessageToDevice(MessageToDevice message){
		List messages = new ArrayList();
		messages.add(message);
		sendMessagesToDevice(messages);
	}
	
	protected void sendMessagesToDevice(List messages){
		this.getPosCommunicator().sendMessagesToDevice(messages);
	}
	
	public IHandler getHandler() {
		return null;
	}

	public void fireQueuedEvents() {
		this.fireQueued();
	}

	/**
	 * Registers the handler for DeviceErrorEvent on this model's event source.
	 */
	public void whenDeviceError(EventHandler eventHandler){
		addEventHandler(DeviceErrorEvent.class, eventHandler);
	}
	
	protected void fireAndProcess(Event event){
		posCommunicator.sendMessageWaitLight(true);
		super.fire(event);
		if (!event.isUsed()) {
			logger.debug("El evento '" + event.getClass().getName() + "' mo fue utilizado.");
			posCommunicator.sendMessageWaitLight(false);
		}
	}
}
