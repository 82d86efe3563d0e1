/*
 * Handles the EIC reply to a refund confirmation. The reply is decoded as UTF-8 text and is one of
 * two things. If it is one of two failure markers, the ticket is flagged with
 * setProcessErrorRefundOms and ERROR_EIC_SERVER_DOWN is raised. Otherwise it is parsed as a JSON
 * object and passed to ValidatorUtilsLiverpool.parseEICResponse together with the context, after
 * which the ticket is marked with setProcessMsgConfirmCancelOms. The ticket comes from the
 * session's serialized transaction, so a session must be in the context. Failures become business
 * errors whose code depends on whether the ticket reports isOrderDetailfinish.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseRefoundConfirmationRule extends BusinessAbstractRule {

    /** Logger */
    public static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(
            ProcessResponseRefoundConfirmationRule.class);

    /*Prefijo de los mensajes valoraci√≥n de respuesta EIC.*/
    private final String prefixResponseRefoundConfirmation = "liverpool.dev.refound.confirmation.response.";

    @Override
    protected String doIt(Context context) {
        logger.debug("Inicia proceso de respuesta de ws para order load.");
        byte[] eicResponse = (byte[])context.get("eicResponseMessage");
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        TicketLiverpool trx = (TicketLiverpool) transaction;
        if (eicResponse != null) {
            String transactionResponse;

            try {
                transactionResponse = new String(eicResponse, "UTF-8");
                if (!StringUtils.isEmpty(transactionResponse)) {
                    if (transactionResponse.trim().equals("<CODIGO>03</CODIGO>") || transactionResponse.trim().equals("ERROR DE SISTEMA")) {
                        // The flag is set before throwing so that the ticket records the failure
                        // even though the method exits by exception.
                        trx.setProcessErrorRefundOms(true);
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);

                    } else {
                        JSONParser parser = new JSONParser();
                        JSONObject json = (JSONObject)parser.parse(transactionResponse);
                        // setProcessMsgConfirmCancelOms below is reached only if parseEICResponse
                        // returns normally.
                        ValidatorUtilsLiverpool.parseEICResponse(json,context);
                        trx.setProcessMsgConfirmCancelOms(true);
                    }
                }

            } catch (ParseException e) {
                // When the order detail is finished, unparseable text is reported as a server-down
                // error. Otherwise it is reported as code 11538.
                if (trx != null && trx.isOrderDetailfinish()) {
                    logger.error(new StringBuffer().append("ParseError Cancel Oms finishTrx: ").append(e).toString(), e);
                    throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                } else{
                    logger.error(new StringBuffer().append("ParseError: ").append(e).toString(), e);
                    throw BcBusinessExceptionFactory.create(11538);
                }

            } catch (BcBusinessException e) {
                // Business exceptions, such as one raised by parseEICResponse, follow the same
                // split. A finished order detail gets ERROR_EIC_SERVER_DOWN without logging.
                // Otherwise code 11539 carries the original exception message as its argument.
                if (trx != null && trx.isOrderDetailfinish()) {
                    throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                } else{
                    logger.error(new StringBuffer().append("error: ").append(e).toString(), e);
                    throw BcBusinessExceptionFactory.create(11539, new String[]{e.getMessage()});

                }
            } catch (Exception e) {
                logger.error(new StringBuffer().append("error: ").append(e).toString(), e);
                // Any other exception is reported as 11539, with a fixed text from the message
                // bundle in place of the exception's own message.
                String errorIKPS = Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_APIGEE");
                throw BcBusinessExceptionFactory.create(11539, new String[]{errorIKPS});
            }
        } else {
            // A null reply is only logged. Nothing is thrown, and the context cleanup below still
            // runs.
            logger.error("Error: No response from the remote server.");
        }

        // This removal is skipped whenever one of the catch clauses above throws.
        context.remove("eicResponseMessage");
        return null;
    }
}
