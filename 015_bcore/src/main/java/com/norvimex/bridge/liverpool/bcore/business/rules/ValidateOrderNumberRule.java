/*
 * Decides whether a transaction must reference an original order number and checks that number. It
 * applies only when the subtype is not an omnichannel sale and the context has "tipoOMS". The
 * number is required when that type is 0 or the subtype is a gift-plan refund. A missing number
 * adds a field request and throws an additional-data exception. A present number must be
 * alphanumeric with 9 or 10 characters. It marks the ticket as a return order when it starts with
 * "Y", and it fills the ticket's sale order number if that is unset. A rejected number is removed
 * from the context before the error is rethrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateOrderNumberRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(com.norvimex.bridge.liverpool.bcore.business.rules.ValidateOrderNumberRule.class); 

    @Override
    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        // Subtypes are compared by reference against the shared constants.
        if (subtype != TransactionSubtypeLiverpool.SALE_OMNICANAL && context.get("tipoOMS") != null) {
            Integer tipoOms = null;
            // "tipoOMS" may be an Integer or a String; any other type leaves tipoOms null and
            // skips the check, and a non-numeric string throws NumberFormatException.
            if (context.get("tipoOMS") instanceof Integer) {
                tipoOms = (Integer) (context.get("tipoOMS"));
            } else if (context.get("tipoOMS") instanceof String) {
                tipoOms = new Integer((String) context.get("tipoOMS"));
            }
            // The right side of the comparison is just 0. For example, "0" on a refund requires
            // the number, and 3 on a gift-plan refund requires it too.
            if (tipoOms != null && (tipoOms.intValue() == Integer.valueOf("0").intValue() || subtype == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
                createOrderNumberFieldRequired(session, context);
            }
        }
        return null;
    }

    private void createOrderNumberFieldRequired(OperatorSession session, Context context) {
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Any exception from the mandatory check, not only business ones, becomes a request for
        // the field.
        try {
            ContextAssertions assertions = new ContextAssertions(context);
            assertions.mandatory("refundOriginalTrxOrderNumber", String.class);
        } catch (Exception e) {
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("refundOriginalTrxOrderNumber", "alphanumeric", "", "labelTitleReturnData");
            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());    
        }
        
        try {
            // Reached only when the mandatory check passed.
            String orderNumber = context.getString("refundOriginalTrxOrderNumber");
            validateOrderNumber(orderNumber, ticket);
            // An existing sale order number is never overwritten.
            if (ticket.getNumeroOrdenVenta() == null) {
                ticket.setNumeroOrdenVenta(orderNumber);
            }
        } catch (BcBusinessException bce) {
            // Clearing the entry keeps a later pass from reusing the rejected number.
            context.put("refundOriginalTrxOrderNumber", null);
            throw bce;
        }
    }

    private String validateOrderNumber(String orderNumber, TicketLiverpool ticket) {
        logger.error("--- Validating Order Numbere ---");

        // StringUtils.isAlphanumeric returns false for null, so a null value fails here rather
        // than throwing. For example, "Y12345678" passes, while "12345-678" or an 8-character
        // value fails.
        if (!StringUtils.isAlphanumeric(orderNumber) || (!(orderNumber.length() == 9 || orderNumber.length() == 10))) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SOMS_ACCOUNT, new Object[0]);
        }
        // An order number starting with "Y" marks a return order
        String returnOrder = String.valueOf(orderNumber.charAt(0));
        if (returnOrder != null && returnOrder.equalsIgnoreCase("Y")) {
            // Stored in upper case, so "y" and "Y" both record "Y".
            ticket.setReturnOrder(returnOrder.toUpperCase());
        }
        return orderNumber;
    }
    
}
