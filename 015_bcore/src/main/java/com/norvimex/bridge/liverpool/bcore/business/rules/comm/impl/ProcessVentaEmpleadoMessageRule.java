package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla utilizada para procesar las respuestas de comunicacion a Venta Empleado.
 * <p/>
 * El objetivo de esta clase es transformar la respuesta despues de haber consultado la Venta Empleado.
 * <p/>
 * El contexto de esta regla debe contener los siguientes elementos:
 * <ul>
 * <li>transaction The current transaction</li>
 * <li>vtolStoreResponse The Venta Empleado response</li>
 * </ul>
 * <p/>
 * El contexto de salida esta formado por los siguientes elementos:
 * <ul>
 * <li>employeeResponseMessage The response message</li>
 * <li>employeeResponseCode The response code</li>
 * <li>warningList The warnings, when the response is not successful</li>
 * </ul>
 *
 * @see Context
 */
public class ProcessVentaEmpleadoMessageRule extends ProcessMessageAbstractRule
{
    /**
     * Publishes the employee-sale response code and message. Code 2 throws an exception. Any other
     * non-1 code is added as a warning, and the rule continues normally.
     */
    @SuppressWarnings("unchecked")
    protected String doIt(Context pContext)
    {
        ContextAssertions asserts = new ContextAssertions(pContext);
        asserts.optional("vtolStoreResponse", byte[].class).mandatory("transaction", TicketLiverpool.class);

        if (pContext.get("vtolStoreResponse") == null)
        {
            logger.error("ProcessVentaEmpleadoMessageRule-VTOL_STORE_RESPONSE null");

            return null;
        }

        TicketLiverpool ticket = (TicketLiverpool) pContext.get("transaction");
        byte[] response = (byte[]) pContext.get("vtolStoreResponse");

        int responseCode = getResponseCode(response);
        String responseMessage = getResponseValue(response);
        logger.error("responseCode: " + responseCode);

        // The account comes straight from the context and may be null. It is passed unchanged to
        // the shared error handler.
        if ((responseCode != 1) && (responseCode != 9) && ticket != null)
        {
            String account = (String) pContext.get("account");
            ProcessMessageAbstractRule.messageErrorResponse(ticket, response, responseMessage, account, pContext);
        }

        if (responseCode != 1)
        {
            // Only code 2 stops the operation. An empty message is shown as "Sin respuesta". A
            // null message would throw NullPointerException at equals.
            if (responseCode == 2)
            {
                ArrayList param = new ArrayList();
                param.add(new Integer(responseCode));
                param.add(new String((!responseMessage.equals(""))
                    ? responseMessage
                    : "Sin respuesta"));

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE,
                    param.toArray());
            }

            // The warning is appended to any existing "warningList", so warnings from earlier
            // rules are kept. Code 9 also ends up here, even though it is not reported through
            // messageErrorResponse.
            List warningList = (List) pContext.get("warningList");
            Warning warning = new Warning();

            if (warningList == null)
            {
                warningList = new ArrayList();
            }

            ArrayList param = new ArrayList();
            param.add(new Integer(responseCode));
            param.add(new String(responseMessage));

            warning.setMessage(Messages.get("error.CICS_ERROR_RESPONSE", param.toArray()));
            warningList.add(warning);
            pContext.put("warningList", warningList);
        }

        // Both values are published for every response that is not null, including error codes
        // that were turned into warnings.
        pContext.put("employeeResponseMessage", responseMessage);
        pContext.put("employeeResponseCode", new Integer(responseCode));

        return null;
    }
}
