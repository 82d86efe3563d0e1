/*
 * Turns a POS response into a MICR-bound MessageBean holding either a begin-insertion or a
 * begin-removal command. hasValidParams both checks the parameters and stores the chosen ACTION in
 * an instance field that translate then reads. The two must therefore run in that order within the
 * same call. Any invalid input returns null.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.posmicr.POSMICRBeginInsertionCommand;
import com.norvimex.bridge.actioncommand.posmicr.POSMICRBeginRemovalCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.models.gui.MICRModel;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Clase para la traducción de Mensajes entrantes del POS 
 * para un dispositivo MICR.
 **/
public class MICRToDeviceTranslator implements IToDeviceTranslator {

    public static final Logger logger = Logger.getLogger(MICRToDeviceTranslator.class);

    /**
     * Written by hasValidParams on every call and read right after in translate; once validation
     * passes it holds only "START" or "EJECT".
     */
    private String action;

    public MICRToDeviceTranslator() {
    }

    /**
     * Convierte un MessageToDevice a un MessageBean. 
     * @param response mensaje recibido del POS
     * @return mensaje hacia el dispositivo, o null si los parámetros no son válidos
     */
    public MessageBean translate(MessageToDevice response) {
        if (logger.isDebugEnabled()) {
            logger.debug("**** Comienza la traducción de la response ****");
            logger.debug("Response " + response.getResponse() + " - parametros:");
            Iterator i = response.getParameters().entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                logger.debug(entry.getKey() + " = " + entry.getValue());
            }
        }

        if (!hasValidParams(response)) {
            return null;
        }

        MessageBean messageBean = new MessageBean();
        messageBean.setDirection("TO_DEVICE");
        messageBean.setDeviceType("MICR_DEVICE");

        // "EJECT" is the only other value left after validation, so it maps to removal.
        if (action.equals("START")) {
            POSMICRBeginInsertionCommand command = new POSMICRBeginInsertionCommand();
            messageBean.addActionCommand(command);
        } else {
            POSMICRBeginRemovalCommand command = new POSMICRBeginRemovalCommand();
            messageBean.addActionCommand(command);
        }
        logger.debug("**** Terminó la traducción de la response ****");
        return messageBean;
    }

    private boolean hasValidParams(MessageToDevice response) {

        if (response.getParameter("device") != null && !(response.getParameter("device") instanceof MICRModel)) {
            logger.error("El parámetro 'device' debe ser de tipo MICRModel.");
            return false;
        }

        // Cleared first so that a value from an earlier call never survives a failed check.
        action = null;
        // For example, ACTION "START" is kept; "stop", a value that is not a String, or an absent
        // parameter leaves it null, and validation fails.
        if (response.getParameter("ACTION") != null && response.getParameter("ACTION") instanceof String) {
            action = (String) response.getParameter("ACTION");
            if (!action.equals("START") && !action.equals("EJECT"))
                action = null;
        }
        if (action == null)
            return false;

        return true;
    }
}
