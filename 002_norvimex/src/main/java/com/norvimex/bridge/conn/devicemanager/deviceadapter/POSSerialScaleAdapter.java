package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.AbstractDeviceEvent;
import com.norvimex.bridge.deviceevent.GenericEventBean;

import org.apache.log4j.Logger;

/**
 * 
 * Esta clase permite comunicar la Balanza, utilizando la logica del
 * driver de esta clase especial que nos comunica con la balanza pero respetando el estandar 
 * de comunicacion hacia el POS
 */

public class POSSerialScaleAdapter extends POSSerialAdapter {
	

    private static Logger logger = Logger.getLogger(POSSerialScaleAdapter.class);

	/**
	 * Invoca al constructor de la clase padre enviandole el objeto wrapper de 
	 * configuracion
	 * 
	 * @param configRef
	 */
	public POSSerialScaleAdapter(Suite configRef) {
		super(configRef);
		// Response timeouts for scale exchanges; the meaning of each of the three values is
		// defined in POSSerialAdapter.
		setTimeoutMiliseconds(700,700,0);
	}
	
	
/**
 * Cada vez que el evento ActionCommand llega le pide a la clase POSSerialAdapter que escriba
 * el mensaje recibido.
 */
public boolean writeMessage(final byte[] message) {
	logger.info("writeMessage to Balance: "+new String(message));
	// Opens the port on demand when either stream is missing, so the CTS check below runs on an
	// opened port.
	if(in==null || out==null){
		 logger.debug("writeMessage la balanza no se encuentra abierta, lo hacemos");
		 openSerial();
	 }
	 //Si el serialport no tiene CTS 
	 if(!serialPort.isCTS()){
		 //No enviamos el mensaje
		 GenericEventBean event = new GenericEventBean();
		 event.setEventType(GenericEventBean.EVENT_TYPE_ERROR);
		 sendDeviceEvent(event);		
		 return false;
	 }
	 
	 
	 
	 byte[]  response = null;
	 
	 //Preguntamos primero si la balanza está disponible
	 if (balanzaDisponible()) {
			try {
				//enviamos el mensaje
				response = synchronousWriteData(message);
				logger.debug("writeMessage - response:"+new String(response));
			} catch (Exception e) {
				logger.error("writeMessage - error:"+e,e);
			}
	 	 	
	 }else{
		logger.warn("writeMessage - balanza no disponible");
	 }
	 
	 
	 
	 //validamos que lo que se recibe es correcto
	 String data = "";
	 // Only a 9-byte frame starting with 2 and ending with 3 is accepted; bytes 2 through 6 become
	 // the weight text, e.g. 9 bytes in gives 5 characters out.
	 if(response!=null && response.length==9 && response[0]==STX && response[8]==ETX){
		 byte[] weightBytes = new byte[5];
		 System.arraycopy(response,2,weightBytes,0,5);
		 data = new String(weightBytes);
	 }else{
		 data = null; 
	 }
	 
	 
	 
	 logger.info("data = "+data);
	 
	 // Any invalid, missing or failed response ends up here and is reported to the POS as an error
	 // event.
	 if(data==null){
		 GenericEventBean event = new GenericEventBean();
		 event.setEventType(GenericEventBean.EVENT_TYPE_ERROR);
		 sendDeviceEvent(event);		
		 return false;
	 }else{
		 GenericEventBean event = new GenericEventBean();
		 event.setEventType(GenericEventBean.EVENT_TYPE_DATA);
		 event.setMessage(data);
		 sendDeviceEvent(event);		 
		 return true;
	 }	 
	 
}

	  
	/**
	 * Sends the single byte 5 and returns true only when exactly one byte equal to 6 comes back;
	 * any exception or other reply means not available.
	 */
	private boolean balanzaDisponible(){
		logger.debug("balanzaDisponible");
		byte[]  response = null;
		byte[] enquiry = {ENQ};
		 try {
			response = synchronousWriteData(enquiry);
		} catch (Exception e) {
			logger.error("balanzaDisponible - error:"+e,e);
			return false; 
		}
				
		 if(response!=null && response.length==1 && (new Integer(response[0])).intValue() == ACK){//el 6 es ACK
			 return true;
		}
		return false;
	}

/**
 * Publica el evento del dispositivo hacia el POS.
 * 
 * @param event
 */
	private void sendDeviceEvent(AbstractDeviceEvent event){
		logger.info("sendDeviceEvent inicio ");
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("SCALE_DEVICE");
		// The suite reference is used by handlers to match events to their own suite.
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);
		publisher.publish(msgBean);
		logger.info("sendDeviceEvent fin ");
	}

	
}
