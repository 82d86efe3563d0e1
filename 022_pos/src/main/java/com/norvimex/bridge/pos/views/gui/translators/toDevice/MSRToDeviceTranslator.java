/*
 * Turns a POS response into an MSR-bound MessageBean with one enable/disable command.
 * hasValidParams requires an 'enabled' parameter that is the String "true" or "false". It also
 * rejects a 'device' parameter of any type other than MSRModel. On any failure it logs an error,
 * and translate returns null.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.posmsr.POSMSRsetDeviceEnabled;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.models.gui.MSRModel;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class MSRToDeviceTranslator implements IToDeviceTranslator {

    public static final Logger logger = Logger.getLogger(MSRToDeviceTranslator.class);

    public MSRToDeviceTranslator() {
    }

    public MessageBean translate(MessageToDevice response) {
        // Parameters are dumped only when debug logging is on.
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

        // Validation guarantees "true" or "false" here, so parsing never falls back to false for
        // other text; "true" gives enabled = true.
        boolean enabled = (new Boolean(response.getParameter("enabled").toString())).booleanValue();

        MessageBean messageBean = new MessageBean();
        messageBean.setDirection("TO_DEVICE");
        messageBean.setDeviceType("MSR_DEVICE");

        POSMSRsetDeviceEnabled command = new POSMSRsetDeviceEnabled();
        command.value = enabled;
        messageBean.addActionCommand(command);

        logger.debug("**** Terminó la traducción de la response ****");
        return messageBean;
    }

    private boolean hasValidParams(MessageToDevice response) {

        // Checked first so that a missing, a wrongly typed and a wrongly valued 'enabled' each log
        // their own message.
        if (response.getParameter("enabled") == null) {
            logger.error("El parámetro 'enabled' es requerido.");
            return false;
        }

        if (!(response.getParameter("enabled") instanceof String)) {
            logger.error("El parámetro 'enabled' debe ser de tipo String, y uno de los siguientes valores: true o false.");
            return false;
        }

        // The match is exact, so "TRUE" or "True" is rejected.
        if (!response.getParameter("enabled").equals("true") &&
                !response.getParameter("enabled").equals("false")) {
            logger.error("El parámetro 'enabled' debe ser uno de los siguientes valores: true o false.");
            return false;
        }

        // Checked last, so a bad 'enabled' is reported before a bad device.
        if (response.getParameter("device") != null && !(response.getParameter("device") instanceof MSRModel)) {
            logger.error("El parámetro 'device' debe ser de tipo MSRModel.");
            return false;
        }
        return true;
    }
}
