/*
 * Decodes and parses the EIC reply to an order-details load, reading the code, message, folio and
 * result fields with "" as the default for each. Failures inside the try, including the exception
 * thrown for the two error markers, are caught as Throwable and only logged. The rule therefore
 * returns null and changes the context only by removing the raw reply.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseOrderDetailsRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseOrderDetailsRule.class);

    private final String prefixResponseOrderLoad = "liverpool.dev.order.load.response.";


    @Override
    protected String doIt(Context context) {
        logger.debug("Inicia proceso de respuesta de ws para order load.");
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        // The session is read outside the try, so a missing session or serialized transaction
        // fails the rule rather than being logged.
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
        if (eicResponse != null) {
            try {
                String response = new String(eicResponse, "UTF-8");
                if (!StringUtils.isEmpty(response)) {
                    // The Throwable handler below catches this exception, so these markers produce
                    // only an error log line.
                    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                    }

                    JSONParser parser = new JSONParser();
                    JSONObject jsonObject = (JSONObject) parser.parse(response);

                    // Each key name comes from Messages under the order-load prefix. Values are
                    // cast to String, so a non-string value raises ClassCastException, which is
                    // also only logged. The "resultado" entry is read into expediente.
                    String codigo = jsonObject.containsKey(Messages.get(prefixResponseOrderLoad + "codigo")) ? (String) jsonObject.get(
                            Messages.get(prefixResponseOrderLoad + "codigo")) : "";
                    String mensaje = jsonObject.containsKey(Messages.get(prefixResponseOrderLoad + "mensaje")) ? (String) jsonObject.get(
                            Messages.get(prefixResponseOrderLoad + "mensaje")) : "";
                    String folio = jsonObject.containsKey(Messages.get(prefixResponseOrderLoad + "folio")) ? (String) jsonObject.get(
                            Messages.get(prefixResponseOrderLoad + "folio")) : "";
                    String expediente = jsonObject.containsKey(Messages.get(prefixResponseOrderLoad + "resultado")) ? (String) jsonObject.get(
                            Messages.get(prefixResponseOrderLoad + "resultado")) : "";

                }
            } catch (Throwable e) {
                logger.error("error: " + e, e);
            }
        } else {
            logger.error("Error: No response from the remote server.");
        }

        context.remove("eicResponseMessage");

        return null;
    }
}
