package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.posscanner.POSScannersetDeviceEnabled;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.models.gui.ScannerModel;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * Esta clase se encarga de traducir la información del request que vino desde 
 * el GUI a objetos acciones comandos entendibles para la plataforma de escritorio
 * que pueden utilizarse para habilitar o deshabilitar el scanner del lado del cliente.
 *
 */
public class ScannerToDeviceTranslator implements IToDeviceTranslator{
	public static final Logger logger = Logger.getLogger(ScannerToDeviceTranslator.class);

	public MessageBean translate(MessageToDevice response) {
		if (logger.isDebugEnabled()) {
			logger.debug("**** Comienza la traducción de la response ****");
			logger.debug("Response "+response.getResponse()+" - parametros:");
			Iterator i = response.getParameters().entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				logger.debug(entry.getKey()+" = "+entry.getValue());
			}
		}
		
		//Verifica que los paremetros sean los correctos (en tipo)
		if (hasValidParams(response) == false) return null;
		
		// Generamos el MessageBean
		MessageBean        messageBean     = new MessageBean();
		messageBean.setDirection("TO_DEVICE");
		messageBean.setDeviceType("SCANNER_DEVICE");
		
		boolean enabled = false;
		// Parsed from toString(), so any value other than "true", ignoring case, including a
		// missing parameter's text, disables the scanner; a null parameter throws instead.
		enabled = Boolean.valueOf(response.getParameter("enabled").toString()).booleanValue();
		POSScannersetDeviceEnabled cmd = new POSScannersetDeviceEnabled();
		cmd.value  = enabled;
		messageBean.addActionCommand(cmd);
		
		logger.debug("**** Terminó la traducción de la response ****");
		// Retornamos el MessageBean
		return messageBean;
	}

    /**
     * Verifica la información del GUI
     * Regla: Si el request trae un modelo 'device', debe ser
     * del tipo ScannerModel
     *
     * @param response
     * @return
     */
    private boolean hasValidParams(MessageToDevice response) {
    	// A missing device passes; only a present value of another type is rejected, and the
    	// message names ScannerDevice.
    	if (response.getParameter("device")!=null && !(response.getParameter("device") instanceof ScannerModel)) {
    		logger.error("El parámetro 'device' debe ser de tipo ScannerDevice.");
        	return false;
    	}
    	return true;
    }
}
