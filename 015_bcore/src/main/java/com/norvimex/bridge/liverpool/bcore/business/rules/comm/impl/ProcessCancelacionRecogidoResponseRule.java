/*
 * Reads the response to a pickup cancellation and, on success, splits a packed field into two
 * transaction counts and two amounts in the context. A missing response only logs and returns
 * null. Code 9 throws CICS_DIDNT_RECEIVE_MESSAGE. Any other non-1 code first goes to
 * messageErrorResponse when a ticket exists and then throws CICS_ERROR_RESPONSE with the code and
 * message.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessCancelacionRecogidoResponseRule extends ProcessMessageAbstractRule {

    protected String doIt(Context context) {

        new ContextAssertions(context)
        .optional("vtolStoreResponse", byte[].class)
        .mandatory("transaction", TicketLiverpool.class)
        .mandatory("transactionSubtype", TransactionSubtype.class);

        byte[] response = null;
        // No exception here, so later rules run without any of the four cancel keys set by this
        // rule.
        if (context.get("vtolStoreResponse") == null) {
            logger.error("ProcessCancelacionRecogidoResponseRule-VTOL_STORE_RESPONSE null");
            return null;
        }
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        response = (byte[]) context.get("vtolStoreResponse");
        int responseCode = getResponseCode(response);
        String responseMessage = getResponseValue(response);

        if (responseCode != 1 && responseCode != 9 &&
            ticket != null) {
            // Stays empty unless the ticket has a SOMS order with an account number.
            String account = "";
            if(ticket.getSomsOrder() != null && ticket.getSomsOrder().getSomsAccountNumber() != null) {
                account = ticket.getSomsOrder().getSomsAccountNumber();
            }
            messageErrorResponse(ticket, response, responseMessage, account, context);
        }

        // Codigo SUCCESS Verifica folios
        if (responseCode == 1) {
            // Fourteen bytes from offset 67. The split below expects 28 characters: 4 + 10 + 4 +
            // 10. For example, "0003000001500000020000030000" gives count "0003", amount
            // "0000015000", count "0002" and amount "0000030000". The StringUtils calls return
            // shorter or empty pieces rather than throwing when the string is shorter.
            byte[] transactions = getResponseSubArray(response, 67, 14);
            String responseString = getStringPackedResponseValue(transactions, 0 , transactions.length);
            context.put("firstNumTrxCancel", StringUtils.left(responseString, 4));
            context.put("firstAmountTrxCancel", StringUtils.mid(responseString, 4, 10));
            context.put("secondNumTrxCancel", StringUtils.mid(responseString, 14, 4));
            context.put("secondAmountTrxCancel", StringUtils.right(responseString, 10));

        } else if (responseCode == 9) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);

        } else if (responseCode != 1) {
            ArrayList resp = new ArrayList();
            resp.add(new Integer(responseCode));
            resp.add(new String(responseMessage));
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
        }

        return null;
    }

}
