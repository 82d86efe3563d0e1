/*
 * Sends MSR data from the GUI into the bridge message flow. The constructor does the same
 * configuration-driven listener, Dispatcher and Publisher wiring as the other GUI adapters, then
 * registers this object with the KeyboardListener singleton as its MSR reference.
 * receiveKeyDataFromMSR wraps the data unchanged in a MessageBean of type "MSR_DEVICE" marked
 * "TO_POS" and publishes it. Incoming messages are not acted on.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.pos.compatibility.IMSRListener;
import ar.com.synthesis.pos.compatibility.KeyboardListener;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class GUIMSR implements IHandler, IMSRListener {
	
	static Logger logger = Logger.getLogger(GUIMSR.class);
	private Suite suiteconfigurator = null;
	private IListener listener=null;
	private Publisher publisher = null;
	/**
	 * Replaced on every receiveKeyDataFromMSR call.
	 */
	private MessageBean msgBean = null;
	

	public GUIMSR(Suite configReference) {
		super();
		suiteconfigurator=configReference;
		if (suiteconfigurator.getDeviceManager().isBridgeGuiRequired()) {
			ArrayList devices = (ArrayList)suiteconfigurator.getDeviceManager().getDevices();
			Device device = null;
			for (int i = 0; i < devices.size();i++)
				if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
					device=(Device) devices.get(i);
					break;
				}	
			if (device!=null) {
	    		/** seteando parametros del device */
				HashMap properties = (HashMap) device.getProperties();
				if(Boolean.valueOf(((Property)properties.get("synchronous")).getValue()).booleanValue()){
					listener= new SynchronicListener(this);
				}else{
					listener= new AsynchronicListener(this);
					((Thread) listener).setName("BridgeSuite2 - GUIMSRAdapter");
					((Thread)listener).start();				
				}
	    		String deviceType = ((Property)properties.get("type")).getValue();
	    		if (deviceType!=null) {
		    		Dispatcher _dispatcher=Dispatcher.getInstance();
		    		_dispatcher.addListener(listener,deviceType);
		    		publisher = new Publisher();
		    		publisher.addListener(_dispatcher.getListener(),deviceType);
					// Skipped when the "type" property is null, so the singleton is never given
					// this reference.
					KeyboardListener.getInstance().setSuiteMSRReference(this);
					logger.info("El dispositivo "+device.getName()+" ha iniciado normalmente");
	    		}
			} else
				logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}else 
			logger.error("El device adapter requiere comunicarse con BridgeGUI, el campo required es false en el archivo bc.xml");	
	}	
	
	/**
	 * Has no body, so action commands dispatched to this adapter are not executed.
	 */
	public void handdleMessage(MessageBean msg) {
	}

	/**
	 * The data object is passed on as it is, with no cast or check. publishing needs the publisher
	 * that the constructor creates.
	 */
	public void receiveKeyDataFromMSR(Object MSRData) {
		msgBean = new MessageBean();
		msgBean.setDeviceType("MSR_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(MSRData);
		publisher.publish(msgBean);
	}

}
