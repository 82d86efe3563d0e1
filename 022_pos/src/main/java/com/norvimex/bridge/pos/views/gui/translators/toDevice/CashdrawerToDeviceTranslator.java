/*
 * Builds a device-bound MessageBean for the cash drawer from a POS response. It first logs the
 * response's parameters at debug level, then returns null when the 'device' parameter has the
 * wrong type. The outgoing bean carries a single action command, chosen by the response name.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.actioncommand.poscashdrawer.POSCashdrawerOpenDrawer;
import com.norvimex.bridge.actioncommand.poscashdrawer.POSCashdrawerStatusCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.models.gui.CashdrawerModel;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Esta clase traduce los estados y comandos del cajón de dinero, hacia el dispositivo.
 * CASHDRAWER_STATUS_EVENT genera un comando de estado; cualquier otra respuesta
 * genera un comando de apertura del cajón.
 **/
public class CashdrawerToDeviceTranslator implements IToDeviceTranslator {

    public static final Logger logger = Logger.getLogger(CashdrawerToDeviceTranslator.class);

    public CashdrawerToDeviceTranslator() {
    }

    public MessageBean translate(MessageToDevice response) {
        // The parameter loop runs only with debug enabled, so normal runs skip building these
        // strings.
        if (logger.isDebugEnabled()) {
            logger.debug("**** Comienza la traducción de la response ****");
            logger.debug("Response " + response.getResponse() + " - par\ufffdmetros:");
            Iterator i = response.getParameters().entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                logger.debug(entry.getKey() + " = " + entry.getValue());
            }
        }

        // A 'device' parameter that is not the cash drawer's model makes validation fail here.
        if (!hasValidParams(response)) {
            return null;
        }

        MessageBean messageBean = new MessageBean();
        messageBean.setDirection("TO_DEVICE");
        messageBean.setDeviceType("CASHDRAWER_DEVICE");

        // Read before the branch but used only by the open command; a value here that is not an
        // Integer throws ClassCastException.
        Integer cajon = (Integer) response.getParameter("CASHDRAWER_TO_OPEN");

        // For example, CASHDRAWER_STATUS_EVENT with CASHDRAWER_TO_OPEN set still yields only a
        // status command.
        if (response.getResponse().equals("CASHDRAWER_STATUS_EVENT")) {
            POSCashdrawerStatusCommand command = new POSCashdrawerStatusCommand();
            messageBean.addActionCommand(command);
        } else {
            POSCashdrawerOpenDrawer cash = new POSCashdrawerOpenDrawer();
            // Without CASHDRAWER_TO_OPEN, the open command keeps its own default drawer number; a
            // value of 2 sets cajon to 2.
            if (cajon != null) {
                cash.cajon = cajon.intValue();
            }
            messageBean.addActionCommand(cash);
        }
        logger.debug("**** Terminó la traducción de la response ****");
        return messageBean;
    }

    private boolean hasValidParams(MessageToDevice response) {

        // A missing 'device' passes; only a present value of some other type fails.
        if (response.getParameter("device") != null && !(response.getParameter("device") instanceof CashdrawerModel)) {
            logger.error("El parámetro 'device' debe ser de tipo CashDrawerDevice.");
            return false;
        }
        return true;
    }

}
