/*
 * Rejects the operation with the MONEDERO_NOT_ALLOWED_RECHARGE error when the ticket requires a
 * customer to be added; a null or false flag returns null.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CheckTransferableMonederoRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {

        // The transaction entry must be a Ticket, since it is cast and used directly.
        Ticket ticket = (Ticket)context.get("transaction");

        Boolean isTransferable = ticket.getAddCustomerRequired();

        // The null check comes before unboxing, so an unset flag passes.
        if (isTransferable != null && isTransferable) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.MONEDERO_NOT_ALLOWED_RECHARGE);
        }

        return null;
    }
}
