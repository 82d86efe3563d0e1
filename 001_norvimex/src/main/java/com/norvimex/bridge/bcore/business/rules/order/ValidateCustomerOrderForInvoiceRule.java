/*
 * Validates the identifiers needed to invoice a customer order. Only customerOrderNumber is
 * required; the version number, transaction id and document number are optional. Each value goes
 * through a validator, and the first one that fails decides which business error code is thrown.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCustomerOrderForInvoiceRule extends BusinessAbstractRule implements Rule {

    final static Logger logger =
        LoggerFactory.getLogger(ValidateCustomerOrderForInvoiceRule.class);


    public String doIt(Context context) {
        new ContextAssertions(context).mandatory("customerOrderNumber", Integer.class).optional(
                "customerOrderVersionNumber", Integer.class).optional("transactionId", Integer.class).optional(
                "documentNumber", Integer.class);

        Integer customerOrderNumber = (Integer) context.get("customerOrderNumber");
        Integer customerOrderVersionNumber = (Integer) context.get("customerOrderVersionNumber");
        Integer transactionId = (Integer) context.get("transactionId");
        Integer documentNumber = (Integer) context.get("documentNumber");

        if (!ValidatorUtils.isValidNumericValue(customerOrderNumber)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_NUMBER);
        }

        // The version number has its own rule in CustomerOrderUtils rather than the plain numeric
        // check.
        if (!CustomerOrderUtils.isValidVersionNumber(customerOrderVersionNumber)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_VERSION_NUMBER);
        }

        // The document number is checked before the transaction id, so when both are invalid
        // INVALID_DOCUMENT_NUMBER is reported.
        if (!ValidatorUtils.isValidNumericValue(documentNumber)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DOCUMENT_NUMBER);
        }

        if (!ValidatorUtils.isValidNumericValue(transactionId)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_ID);
        }

        return null;
    }

    /**
     * Accepts null, so an omitted optional value passes, and rejects anything below one: 0 or -3
     * return false, while 5 returns true.
     */
    private boolean isValidNumericValue(Integer value) {

        if (null != value) {
            if (value < 1) {
                return false;
            }
        }
        return true;
    }
}
