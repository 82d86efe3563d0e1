package com.norvimex.bridge.conn.core.publisher;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.core.IConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Clase encargada de distribuir los mensajes a través de una colección de 
 * Listeners. Esta clase provee acceso a la colección y una lista de servicios 
 * para administrar dicha colección. 
 * Esta separada por tipo de Dispositivo y esta completamente desacoplado de la 
 * clase que tiene un objeto de este tipo.
 */
public class Publisher implements IConstants {
    private static Logger logger = Logger.getLogger(Publisher.class);
    private HashMap listeners = null;
    
    /**
     * Constructor de la clase. Crea una nueva instancia e inicializa la 
     * lista de Listeners como HashMap.
     */
    public Publisher() {
    	listeners = new HashMap();
    	
        listeners.put("ALL_DEVICES", new ArrayList());
        listeners.put("CASHDRAWER_DEVICE", new ArrayList());
        listeners.put("DISPLAY_DEVICE", new ArrayList());
        listeners.put("FISCAL_PRINTER_DEVICE", new ArrayList());
        listeners.put("GUI_DEVICE", new ArrayList());
        listeners.put("KEYBOARD_DEVICE", new ArrayList());
        listeners.put("MSR_DEVICE", new ArrayList());
        listeners.put("PRINTER_DEVICE", new ArrayList());
        listeners.put("SCALE_DEVICE", new ArrayList());
        listeners.put("SCANNER_DEVICE", new ArrayList());
        listeners.put("MICR_DEVICE", new ArrayList());
        listeners.put("WAIT_LIGHT", new ArrayList());
        listeners.put("POS_STATE", new ArrayList());
        listeners.put("PINPAD_DEVICE", new ArrayList());
        listeners.put("GENERAL_PURPOSE_PRINTER_DEVICE", new ArrayList());
        listeners.put("TESTER_DEVICE", new ArrayList());
    }

    /** 
     * Recibe un mensaje y lo publica por todos los listeners registrados
     * para su tipo de dispositivo y para todos los dispositivos.
     * @param msg mensaje a distribuir.
     */
    public void publish(MessageBean msg) {
    	
       	// The device type must be one of the keys registered in the constructor; an unknown type
       	// makes get return null and the size call throws before any listener is reached.
       	int cant = 0;
       	String type = msg.getDeviceType();
       	cant = (((ArrayList)listeners.get(type))).size();

		// Listeners of the specific type are called first, in registration order, and those of
		// ALL_DEVICES afterwards, so each message reaches both groups.
		for (int i=0; i< cant; i++) {
			IListener listener = (IListener) ((ArrayList)listeners.get(type)).get(i);
			
			// getHandler must not return null, or this debug line throws and the remaining
			// listeners are skipped.
			logger.debug("Listener [" +type+ "] to ["+msg.getDirection()+"] name: "+(listener.getHandler()).getClass().getName() + " [" + listener.getClass().getName()+ "]");
            
            // An exception from a synchronous listener ends publish and the remaining listeners
            // miss the message.
            listener.listen(msg);
            
            logger.debug("Listener [" +type+ "] end.");
		}
		
       	cant = (((ArrayList)listeners.get("ALL_DEVICES"))).size();
       	
		for (int i=0; i< cant; i++) {
			IListener listener = (IListener) ((ArrayList)listeners.get("ALL_DEVICES")).get(i);
			
			logger.debug("Listener [ALL_DEVICES=>"+(i+1)+"] to ["+msg.getDirection()+"] name: "+(listener.getHandler()).getClass().getName() + " [" + listener.getClass().getName()+ "]");
            
            listener.listen(msg);
            
            logger.debug("Listener [ALL_DEVICES=>"+(i+1)+"] end.");
		}
    }

    /** 
     * Se añade un nuevo listener a la colección de listeners.
     * @param listener que recibirá el mensaje.
     * @param type tipo de dispositivo.
     */
    public void addListener(IListener listener, String type) {
    	((ArrayList)listeners.get(type)).add(listener);
    }

    /**
	 * @return Returns the listeners.
	 */
	public HashMap getListeners() {
		// The returned map is the live one, so changes made by callers affect publishing directly.
		return listeners;
	}
}
