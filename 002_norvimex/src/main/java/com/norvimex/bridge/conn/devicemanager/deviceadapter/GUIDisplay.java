/*
 * Shows POS display text on the bridge GUI and runs the action commands sent to the display. The
 * constructor finds this class's Device entry in the suite configuration and builds a synchronous
 * or threaded listener from it. It registers that listener with the Dispatcher singleton under the
 * device type, then points a new Publisher at the dispatcher's own listener. handdleMessage runs
 * each action command against this object. displayText splits the text across two GUI components
 * through EventDispatcher. Most of the remaining display operations print a line to standard
 * output or do nothing.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.communication.EventDispatcher;
import ar.com.synthesis.pos.message.TextInputMessage;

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
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class GUIDisplay implements IPOSDisplay, IHandler {
	
	static Logger logger = Logger.getLogger(GUIDisplay.class);
	private IListener listener=null;
	/**
	 * Stays null unless a matching Device entry with a non-null "type" property is found, so
	 * getPublisher can return null.
	 */
	private Publisher publisher = null;
	/**
	 * Besides configuring the adapter, this reference identifies the suite whose messages
	 * handdleMessage accepts.
	 */
	protected Suite suiteconfigurator=null;
	
	public GUIDisplay(Suite configReference) {
		super();
		suiteconfigurator=configReference;
		// When the GUI is not required, nothing is registered and listener and publisher stay
		// null.
		if (suiteconfigurator.getDeviceManager().isBridgeGuiRequired()) {
			ArrayList devices = (ArrayList)suiteconfigurator.getDeviceManager().getDevices();
			Device device = null;
			// The first entry whose class name equals the runtime class name wins, so a subclass
			// needs an entry under its own name.
			for (int i = 0; i < devices.size();i++)
				if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
					device=(Device) devices.get(i);
					break;
				}	
			if (device!=null) {
	    		/** seteando parametros del device */
				HashMap properties = (HashMap) device.getProperties();
				// Boolean.valueOf is true only for "true" in any case, so any other value selects
				// the asynchronous listener. The property must exist, because getValue is called
				// on whatever the map returns.
				if(Boolean.valueOf(((Property)properties.get("synchronous")).getValue()).booleanValue()){
					listener= new SynchronicListener(this);
				}else{
					// The asynchronous listener is a Thread and must be started before dispatched
					// messages can reach it; the name identifies that thread.
					listener= new AsynchronicListener(this);
					((Thread) listener).setName("BridgeSuite2 - DisplayAdapter");
					((Thread)listener).start();				
				}
	    		String deviceType = ((Property)properties.get("type")).getValue();
	    		// With a null type, the listener is built and its thread may already be running,
	    		// yet it is never registered and no publisher is created.
	    		if (deviceType!=null) {
		    		Dispatcher _dispatcher=Dispatcher.getInstance();
		    		// Registering first lets the dispatcher route messages of this type to
		    		// handdleMessage. The publisher then sends outgoing messages to the
		    		// dispatcher's listener under the same type.
		    		_dispatcher.addListener(listener,deviceType);
		    		publisher = new Publisher();
		    		publisher.addListener(_dispatcher.getListener(),deviceType);
					logger.info("El dispositivo "+device.getName()+" ha iniciado normalmente");	    		
	    		}
			} else
				logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
		}else 
			logger.error("El device adapter requiere comunicarse con BridgeGUI, el campo required es false en el archivo bc.xml");	
	}

	public void clearText() {
		System.out.println("method clearText was invoqued");

	}
	
	public void handdleMessage(MessageBean msg) {
		// Messages marked "TO_POS" and messages whose suite does not equal this adapter's suite
		// are ignored.
		if(!msg.getDirection().equals("TO_POS") && msg.getSuiteId().equals(suiteconfigurator)){
			int cant = msg.getActionCommandList().size();
			// Commands run in list order, each one given this display as its target.
			for(int i=0 ; i < cant ; i++){
				AbstractActionCommand actCom = (AbstractActionCommand) msg.getActionCommandList().get(i);
				actCom.execute(this);
			}
		}
	}

	/**
	 * For a 30-character string, the first component gets characters 0 to 19 and the second gets
	 * 20 to 29. For a 10-character string, the second gets an empty string, since substring(10,
	 * 10) is empty. The attribute argument is not used.
	 */
	public void displayText(String data, int attribute) {
		TextInputMessage msgBean = new TextInputMessage();
		msgBean.setActionString("insert");
		msgBean.setComponentNameString("IOCONSUMER1_DISPLAY");
		msgBean.setId("TEXT");
		// Text shorter than 20 characters fills the first component only as far as it goes.
		msgBean.setTextString(data.substring(0,Math.min(20, data.length())));
		EventDispatcher.getInstance().receiveMessage(msgBean);
		
		// A separate message is built for the second component instead of reusing the first one.
		msgBean = new TextInputMessage();
		msgBean.setActionString("insert");
		msgBean.setComponentNameString("IOCONSUMER2_DISPLAY");
		msgBean.setId("TEXT");
		// Anything past 40 characters is dropped.
		msgBean.setTextString(data.substring(Math.min(20, data.length()),Math.min(40, data.length())));
		EventDispatcher.getInstance().receiveMessage(msgBean);
	}

	public void displayTextAt(int row, int column, String data, int attribute) {
		System.out.println("method displayTextAt was invoqued");
	}

	public void scrollText(int direction, int units) {
		System.out.println("method scrollText was invoqued");		
	}

	public void clearDescriptors() {
		System.out.println("method clearDescriptors was invoqued");		
	}

	public void setDescriptor(int descriptor, int attribute) {
		System.out.println("method setDescriptor was invoqued");		
	}

	public void createWindow(int viewportRow, int viewportColumn, int viewportHeight, int viewportWidth, int windowHeight, int windowWidth) {
		System.out.println("method createWindow was invoqued");		
	}

	public void destroyWindow() {
		System.out.println("method destroyWindow was invoqued");		
	}

	public void refreshWindow(int window) {
		System.out.println("method refreshWindow was invoqued");		
	}

	public void defineGlyph(int glyphCode, boolean glyph) {
		System.out.println("method defineGlyph was invoqued");		
	}

	public void readCharacterAtCursor(int inoutcursorData) {
		System.out.println("method readCharacterAtCursor was invoqued");		
	}

	public void displayBitmap(String filename, int width, int alignmentX, int alignmentY) {
		System.out.println("method displayBitmap was invoqued");		
	}

	public void setBitmap(int bitmapNumber, String filename, int width, int alignmentX, int alignmentY) {		
		System.out.println("method setBitmap was invoqued");	
	}

	public void open(String deviceName) {
		System.out.println("method open was invoqued");
	}

	public void close() {
		System.out.println("method close was invoqued");
	}

	/**
	 * Has no body, so nothing is published from this adapter.
	 */
	public void dataOcurred(Object data) {
	}

	public Publisher getPublisher() {
		return publisher;
	}

	public void claim(int timeout) {
		System.out.println("method claim was invoqued");		
	}

	public void clearInput() {
		System.out.println("method clearInput was invoqued");		
	}

	public void clearOutput() {
		System.out.println("method clearOutput was invoqued");		
	}
	
	public void release() {
		System.out.println("method release was invoqued");		
	}
	
	public void dataEvent(int status) {
		System.out.println("dataEvent was succeded");		
	}
	
	public void directIOEvent(int eventNumber, int data, Object obj) {
		System.out.println("directIOEvent was succeded");
	}

	public void errorEvent(int errorCode, int errorCodeExtended, int errorLocus, int ErrorResponse) {
		System.out.println("errorEvent was succeded");
	}

	public void statusUpdateEvent(int status) {
		System.out.println("statusUpdateEvent was succeded");
	}

}
