/*
 * Turns GUI key presses into keyboard events for the bridge and runs the action commands sent to
 * the keyboard. The constructor wires the listener, Dispatcher and Publisher from the suite
 * configuration in the same way as the display adapter. It then sets up the KeyboardListener
 * singleton with a key map, a direct-communication flag and this object as its keyboard reference.
 * receiveKeySequence passes key sequences to dataOcurred, which wraps them in a
 * POSKeyboardEventBean inside a "TO_POS" MessageBean and publishes it.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.pos.compatibility.IKeyboardListener;
import ar.com.synthesis.pos.compatibility.KeyboardListener;
import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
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
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.deviceinterface.IPOSKeyboard;

import java.util.ArrayList;
import java.util.HashMap;

import jpos.JposException;

import org.apache.log4j.Logger;

public class GUIKeyboard implements IHandler, IPOSKeyboard, IKeyboardListener {
	static Logger logger = Logger.getLogger(GUIKeyboard.class);	
	private IListener listener=null;
	private Publisher publisher = null;
	/**
	 * Replaced on every dataOcurred call, so it holds only the most recently published message.
	 */
	private MessageBean msgBean = null;
	private Suite suiteconfigurator = null;
	/**
	 * Only an "iovalidator" value of "true" turns this off; when the property is absent it stays
	 * true.
	 */
	private boolean directCommunication = true;

	public GUIKeyboard(Suite configReference) {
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
					((Thread) listener).setName("BridgeSuite2 - GUIKeyboard");
					((Thread)listener).start();	
				}
	    		String deviceType = ((Property)properties.get("type")).getValue();
	    		if (deviceType!=null) {
		    		Dispatcher _dispatcher=Dispatcher.getInstance();
		    		_dispatcher.addListener(listener,deviceType);
		    		publisher = new Publisher();
		    		publisher.addListener(_dispatcher.getListener(),deviceType);
		    		// A numeric value such as "2" goes to the int overload of setMap. Any other
		    		// text throws NumberFormatException and is passed to the String overload as a
		    		// resource name.
		    		try {
						int keyconfig = Integer.parseInt(((Property)properties.get("keyconfig")).getValue());
						KeyboardListener.getInstance().setMap(keyconfig);
					} catch (NumberFormatException e) {
						String resourceName = ((Property)properties.get("keyconfig")).getValue();
						KeyboardListener.getInstance().setMap(resourceName);
					}
					// Optional property, so null is checked here, unlike "synchronous", "type" and
					// "keyconfig".
					Property _iovalidator = ((Property)properties.get("iovalidator"));
					if (_iovalidator!=null)
						directCommunication=!Boolean.valueOf(_iovalidator.getValue()).booleanValue();
					// Runs only after the map is set, so the singleton gets a full configuration
					// before this adapter is registered with it.
					KeyboardListener.getInstance().setSuiteKBReference(this);
					KeyboardListener.getInstance().setDirectCommunication(directCommunication);
					logger.info("El dispositivo "+device.getName()+" ha iniciado normalmente");
	    		}
			} else
				logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}else 
			logger.error("El device adapter requiere comunicarse con BridgeGUI, el campo required es false en el archivo bc.xml");
	}
	
	public void handdleMessage(MessageBean msg) {
		// Accepts only messages not marked "TO_POS" that belong to this adapter's suite.
		if(!msg.getDirection().equals("TO_POS") && msg.getSuiteId().equals(suiteconfigurator)){
			int cant = msg.getActionCommandList().size();
			for(int i=0 ; i < cant ; i++){
				AbstractActionCommand actCom = (AbstractActionCommand) msg.getActionCommandList().get(i);
				actCom.execute(this);
			}
		}
	}

	/**
	 * The lifecycle and light methods have no body.
	 */
	public void open(String deviceName) {
	}

	public void close() throws JposException {
	}

	public void claim(int timeout) {
	}

	public void clearInput() {
	}

	public void clearOutput() {
	}

	public void release() {
	}

	/**
	 * Changes state on the KeyboardListener singleton, which every user of that instance shares.
	 */
	public void setAlphaEntryMode(boolean _value) {
		KeyboardListener.getInstance().setAlphaEntryMode(_value);
	}

	public void turnOffWaitLight() {
	}

	public void turnOnWaitLight() {
	}

	public void processLight(int type, int action) {
	}

	public void receiveKeySequence(KeySequence[] _keySequence) {
		dataOcurred(_keySequence);
	}

	/**
	 * data must be a KeySequence array or the cast fails. publisher is non-null only if the
	 * constructor finished wiring.
	 */
	public void dataOcurred(Object data) {
		msgBean = new MessageBean();
		msgBean.setDeviceType("KEYBOARD_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");	
		POSKeyboardEventBean event = new POSKeyboardEventBean();
		event.setEventType(POSKeyboardEventBean.EVENT_TYPE_DATA);
		event.setKeySequenceList((KeySequence[])data);
		msgBean.setNativeMessage(event);
		publisher.publish(msgBean);	
	}

}
