/*
 * Passes device messages on to a GUI application. On construction, and only when the configuration
 * requires BridgeGui, it takes the interpreter of the "GUIConsumer" consumer. It then finds its
 * own Device entry, builds a synchronous or asynchronous listener, registers that listener with
 * Dispatcher under the configured type, and loads a key map. handdleMessage acts only on TO_DEVICE
 * messages for this handler's suite. Scanned text and single characters become KEY_TYPED events,
 * and numbered keys are mapped to KEY_PRESSED events. MessageEventMessage payloads go to
 * EventDispatcher, and anything else is read as bytes by the interpreter.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import ar.com.synthesis.communication.AbstractInterpreter;
import ar.com.synthesis.communication.EventDispatcher;
import ar.com.synthesis.communication.KeyEventBean;
import ar.com.synthesis.pos.Bridge;
import ar.com.synthesis.pos.config.digester.DigesterConfiguratorExt;
import ar.com.synthesis.pos.config.digester.KeyList;
import ar.com.synthesis.pos.config.digester.KeyPressed;
import ar.com.synthesis.pos.message.MessageEventMessage;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Esta clase extiende un handler. Es un handler implementado con el comportamiento 
 * necesario para comunicarse con la GUI.
 */
public class GUIBussinessEvents implements IHandler {
	static Logger logger = Logger.getLogger(GUIBussinessEvents.class);
	/** Listener por el que se reciben los mensajes. */
	private IListener listener = null;
    /** Suite */
    protected Suite suiteconfigurator = null;
    /** Interprete */
    private AbstractInterpreter interpreter = null;
	/**Mapeo de keys de BridgeGui. */
	private Map keyMap = new HashMap();
	/**
	 * Constructor de la clase. Crea un comunicador con la GUI.
	 * Se inicializa el lenguaje del dispositivo y se crea 
	 * el listener desde donde obtenemos los mensajes provenientes del puerto. 
	 * @param configReference Contiene en un objeto entidades para la configuración
	 *                         (la suite de configuración).
	 */
    public GUIBussinessEvents(Suite configReference) {
    	this.suiteconfigurator = configReference;
    	// When BridgeGui is not required, no interpreter, listener or key map is set up. The
    	// handler is then never registered, so Dispatcher delivers nothing to it.
    	if ( suiteconfigurator.getDeviceManager().isBridgeGuiRequired()) {
    		interpreter = ((Bridge)EventDispatcher.getInstance().getApplication()).getCosumers().getConsumer( "GUIConsumer" ).getInterpreter();
    	
			ArrayList devices =  (ArrayList) this.suiteconfigurator.getDeviceManager().getDevices();
			Device device = null;
			for(int i = 0; i< devices.size(); i++) {
				// The device entry is matched on this object's runtime class name. A subclass
				// would therefore look for its own entry.
				if(((Device)devices.get(i)).getClassName().equals(this.getClass().getName())) {
					device = (Device) devices.get(i);
					break;
				}
			}
	     	if(device != null) {
		        Property property = null;
		        HashMap properties = ((HashMap)device.getProperties());
	        
		        // Determina si debe ser synchronico o asyncronico
			    property = (Property)properties.get("synchronous");
			    // Boolean.valueOf gives true only for "true", in any letter case. Any other value
			    // selects the asynchronous listener.
			    if(Boolean.valueOf(property.getValue()).booleanValue()){
			    	listener = new SynchronicListener(this);
			    }
			    else {
		        	// The asynchronous listener is a Thread. It is named and started here so its
		        	// run loop drains the queue; without start(), queued messages would never
		        	// reach handdleMessage.
		        	listener = new AsynchronicListener(this);
		            ((Thread)listener).setName("BridgeSuite2 - BussinesEventsAdapter");
		            ((Thread)listener).start();
			    }

	        	// Determina el tipo del device
			    property = (Property)properties.get("type");
			    String deviceType = property.getValue();
			    // If the type is null, the listener is still created, and an asynchronous one is
			    // already running, but it is never registered.
			    if(deviceType != null) {
				    //register
				    Dispatcher _dispatcher = Dispatcher.getInstance();
		        	_dispatcher.addListener(listener,deviceType);
		        	logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
			    }
	        } else{
	        	logger.error("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo " + this.getClass().getName());
	        }
	        // Runs even when no device entry was found.
	        initKeyMap();
    	} else {
    		logger.error("El device adapter requiere comunicarse con BridgeGUI, el campo required es false en el archivo bc.xml");
    	}
    }
    
	/**
	 * Implementa la lógica para envíar mensajes hacia cierta entidad.
	 * Distingue el destino por el nombre del devicetype.
	 * @param msg Mensaje.
	 */
    public void handdleMessage(MessageBean msg) {
    	if(msg != null){
            String nativeMsgString="null";
            if(msg.getNativeMessage()!=null)
            	nativeMsgString= msg.getNativeMessage().toString();
            logger.debug("Se env\ufffda a BridgeGUI el evento:\n"
                + "---------------------------------\n"
                + nativeMsgString + "\n"
                + "---------------------------------" + "\n");
        	// A message with a null native payload is logged and dropped.
        	if(msg.getNativeMessage() == null){
        		logger.debug("El native message del evento recibido es nulo");
        	} else {
                //validar un mensaje que venga de la gui
        		if( msg.getDirection().equals( "TO_DEVICE" ) ) {
        			// The suite is compared with this handler's own Suite object, so messages
        			// meant for other suites are ignored.
        			if(msg.getSuiteId().equals(this.suiteconfigurator)){
                        
        				// The payload is a String array. Only the "labelInput" field is acted on,
        				// and its text is typed one character at a time. For example, "123"
        				// produces three KEY_TYPED events: '1', '2' and '3'.
        				if( msg.getDeviceType().equalsIgnoreCase( "fromjiop" )){
        					//envia cursor de jiop a gui/pos
        					String[] ss = (String[])msg.getNativeMessage();
        					System.out.println("en Bgui - fromjiop - ss0="+ss[0]+" ss1="+ss[1]);
        					if(ss[0].equalsIgnoreCase("labelInput")){
        						String scanCode = ss[1];
        						for(int i=0; i<scanCode.length(); i++){
        							sendChar2Swing(scanCode.charAt(i));
        						}
        						
        					}
        				}else if(msg.getDeviceType().equalsIgnoreCase("fromJiopKey")) {
        					// The Integer is a key number that sendKey2Swing looks up in keyMap.
        					int k = ((Integer)msg.getNativeMessage()).intValue();
        					sendKey2Swing(k);
        				}else if(msg.getDeviceType().equalsIgnoreCase("fromJiopChar")) {
        					char c = ((Character)msg.getNativeMessage()).charValue();
        					sendChar2Swing(c);
        				}else if(msg.getNativeMessage() instanceof MessageEventMessage) {
                            
		        			EventDispatcher.getInstance().receiveMessage((MessageEventMessage)msg.getNativeMessage());
                            
		        		}else if(msg.getNativeMessage() instanceof Character || msg.getNativeMessage() instanceof Integer) {
		        			// caracteres y teclas sueltos se ignoran
		        		}else {
		        			// Any other payload is cast to byte[]. A different type throws
		        			// ClassCastException. With an AsynchronicListener, its run loop
		        			// catches and logs that exception; with a SynchronicListener, it goes
		        			// back to the caller of listen.
		        			ByteArrayInputStream _byteArrayInputStream = new ByteArrayInputStream((byte[]) msg.getNativeMessage());
		        			interpreter.readMessage(_byteArrayInputStream);
		        		}
        			}
        		}
        	}
    	} else {
    		logger.info("Se recibi\ufffd un evento nulo.\n");
    	}
    }
    /**
     * Reads Key-Map.xml from the application home, using the Key-List-rules.xml rules. Entries
     * without a value are skipped. If loading fails, the error is logged and the map is left as
     * built so far, so keys that were not loaded only produce the "not found" debug line.
     */
    private void initKeyMap() {
        DigesterConfiguratorExt _configurator = null;
        
        try {
            _configurator = new DigesterConfiguratorExt("Key-List-rules.xml");
            // The home path is joined directly to the file name, so home has to end with a path
            // separator.
            _configurator.setInput(new FileInputStream(((Bridge)EventDispatcher.getInstance().getApplication()).getHome() + "Key-Map.xml" ));
            KeyList _klConfig = (KeyList)_configurator.readDocument();
            List keyList = _klConfig.getKeyList();
            KeyEventBean keb = null;
            KeyPressed _kp = null;
            
            for(int i = 0; i < keyList.size(); i++ ) {
                keb = null;
                _kp = (KeyPressed)keyList.get(i);
                if(_kp.getValue() != null) {
                  keb = new KeyEventBean(_kp.getValue());
                }
                // Keys are stored as Integer so that the lookup in sendKey2Swing matches by
                // equals. If two entries share a key, the later one wins.
                if(keb != null)
                	keyMap.put(new Integer(_kp.getKey()), keb);
            }
            
            logger.info( "en Bgui - keymap loaded from " + ((Bridge)EventDispatcher.getInstance().getApplication()).getHome() + "Key-Map.xml" );
        } 
        catch (Exception e) {
            logger.fatal( "Se ha producido un error generando el mapa de teclas" );
            e.printStackTrace();
        }
    }
    /**
     * A mapped key becomes a KEY_PRESSED event whose source is the application. Posting it to the
     * AWT system queue means it is handled later on the event-dispatch thread, not in this call.
     */
    private void sendKey2Swing(int _iKey){
        KeyEventBean keb = (KeyEventBean)keyMap.get( new Integer(_iKey) );
        if(keb != null) {
            KeyEvent ke = new KeyEvent( (Bridge)EventDispatcher.getInstance().getApplication() ,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),keb.getModifier(),keb.getKeyCode(),keb.getKeyChar());
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
        }else {
            logger.debug( "NO SE HA ENCONTRADO LA FUNCTION_KEY: " + _iKey);
        }
    }
    private void sendChar2Swing(char cChar){
        // KEY_TYPED events need key code 0 (VK_UNDEFINED); the KeyEvent constructor rejects any
        // other code. No modifiers are set, so only the character is carried.
        KeyEvent ke = new KeyEvent( (Bridge)EventDispatcher.getInstance().getApplication() ,KeyEvent.KEY_TYPED,System.currentTimeMillis(),0, 0,cChar);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
    }
}
