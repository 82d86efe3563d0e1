/*
 * Turns a GUI message into a MessageBean for the scale. After validation, it wraps the bytes of
 * the 'peso' parameter in one serial write command. Validation requires 'enabled' to be the String
 * "true" or "false" and rejects any 'device' parameter, yet the value of 'enabled' is not used
 * when building the output.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.serial.POSSerialWriteDataCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class ScaleToDeviceTranslator implements IToDeviceTranslator {
	public static final Logger logger = Logger.getLogger(ScaleToDeviceTranslator.class);
	
	/**
	 * Returns null when validation fails; otherwise the bean always holds exactly one serial write
	 * command.
	 */
	public MessageBean translate(MessageToDevice response) {
		if (logger.isDebugEnabled()) {
			logger.debug("**** Comienza la traducción de la response ****");
			logger.debug("Response "+response.getResponse()+" - parámetros:");
			Iterator i = response.getParameters().entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				logger.debug(entry.getKey()+" = "+entry.getValue());
			}
		}
		
		//Verifica que los paremetros sean los correctos (en tipo)
		if (hasValidParams(response) == false) return null;
		
		MessageBean        messageBean     = new MessageBean();
    	messageBean.setDirection("TO_DEVICE");
		messageBean.setDeviceType("SCALE_DEVICE");

		// 'peso' must be a non-null String, since getBytes is called on it directly.
		String peso = (String) response.getParameter("peso");
		// getBytes uses the platform charset, so "1.250" becomes five bytes.
		serialWriteData(messageBean, peso.getBytes());
 		
		logger.debug("**** Terminó la traducción de la response ****");
		// Retornamos el MessageBean
		return messageBean;
	}
	
    /**
     * Verifica la información del GUI
     * Regla 1: El request para este dispositivo debe traer 'enabled' con
     * el valor "true" o "false"
     * Regla 2: El request para este dispositivo no debe traer un modelo 'device'
     *
     * @param response
     * @return
     */
    private boolean hasValidParams(MessageToDevice response) {
    	// The order matters: the null and instanceof checks run before equals, so equals never
    	// sees a null or non-String value.
    	if (response.getParameter("enabled") == null) {
    		logger.error("El parámetro 'enabled' es requerido.");
    		return false;
    	} else if (!(response.getParameter("enabled") instanceof String)) {
    		logger.error("El parámetro 'enabled' debe ser de tipo String, y uno de " +
    				"los siguientes valores: true o false.");
    		return false;
    	} else if (!(response.getParameter("enabled").equals("true")) && !(response.getParameter("enabled").equals("false"))) {
    		logger.error("El parámetro 'enabled' debe ser uno de " +
    		"los siguientes valores: true o false.");
    		return false;
    	} else if (response.getParameter("device")!=null) {
    		logger.error("El parámetro 'device' debe ser de tipo ScaleModel.");
    		return false;
    	}
    	return true;
    }

	/**
	 * Each call appends one more command, so calling it twice on the same bean queues two writes;
	 * the array reference is stored as given.
	 */
	public void serialWriteData(MessageBean messageBean, byte[] message) {
		POSSerialWriteDataCommand cmd = new POSSerialWriteDataCommand();
		cmd.message = message;
		messageBean.addActionCommand(cmd);
	}

}
