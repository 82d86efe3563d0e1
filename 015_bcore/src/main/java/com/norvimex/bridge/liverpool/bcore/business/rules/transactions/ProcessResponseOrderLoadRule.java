/*
 * Reads the raw EIC reply to an order-load call from the context and decodes it as UTF-8. Unless
 * the reply is one of two plain-text failure markers, it parses the reply as a JSON object and
 * reads four fields whose key names are looked up in the message bundle under one shared prefix. A
 * session must already be in the context, because its serialized transaction is cast to
 * TicketLiverpool before the reply is checked. The reply entry is then removed from the context so
 * that later rules do not see it again.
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

public class ProcessResponseOrderLoadRule extends BusinessAbstractRule {
    /** Logger */
    public static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(
            ProcessResponseOrderLoadRule.class);

    /*Prefijo de los mensajes validaci√≥n de respuesta EIC.*/
    private final String prefixResponseOrderLoad = "liverpool.dev.order.load.response.";

    @Override
    protected String doIt(Context context) {
        logger.debug("Inicia proceso de respuesta de ws para order load.");
        /*Se extrae el response del request del EIC*/
        byte[] eicResponse = (byte[])context.get("eicResponseMessage");
        /*Se extrae la Sesion*/
        OperatorSession session = (OperatorSession)context.get("session");
        /*Se extrae la transaccion de la Sesion*/
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        // The cast throws ClassCastException if the session holds another Transaction type, and it
        // happens before the null check on the reply.
        TicketLiverpool trx = (TicketLiverpool) transaction;

        if (eicResponse != null) {
            String transactionResponse;

            try {
                transactionResponse = new String(eicResponse, "UTF-8");
                if (!StringUtils.isEmpty(transactionResponse)) {
                    // Trimming first lets a marker padded with spaces or newlines still match. Any
                    // other text, including other XML, is sent to the JSON parser.
                    if (transactionResponse.trim().equals("<CODIGO>03</CODIGO>") || transactionResponse.trim().equals("ERROR DE SISTEMA")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);

                    } else {
                        JSONParser parser = new JSONParser();
                        JSONObject json = (JSONObject)parser.parse(transactionResponse);
                        // A key missing from the JSON yields an empty string rather than null. A
                        // key that is present but whose value is not a string would fail the cast.
                        String codigo = json.containsKey(Messages.get(prefixResponseOrderLoad+ "codigo"))
                                ? (String) json.get(Messages.get(prefixResponseOrderLoad + "codigo")) : "";
                        String mensaje = json.containsKey(Messages.get(prefixResponseOrderLoad +"mensaje"))
                                ? (String) json.get(Messages.get(prefixResponseOrderLoad + "mensaje")) : "";
                        String folio = json.containsKey(Messages.get(prefixResponseOrderLoad + "folio"))
                                ? (String) json.get(Messages.get(prefixResponseOrderLoad + "folio")) : "";
                        String resultado = json.containsKey(Messages.get(prefixResponseOrderLoad +"resultado"))
                                ? (String) json.get(Messages.get(prefixResponseOrderLoad +"resultado")) : "";
                    }
                }

            } catch (Throwable e) {
                // Parse errors and cast failures from the block above reach this clause and are
                // logged with their stack trace.
                logger.error(new StringBuffer().append("error: ").append(e).toString(), e);
            }
        } else {
            // A null reply is only logged, and the method still falls through to the cleanup
            // below.
            logger.error("Error: No response from the remote server.");
        }

        // The reply is removed on every path that completes normally, whether or not it was
        // usable.
        context.remove("eicResponseMessage");
        return null;
    }
}
