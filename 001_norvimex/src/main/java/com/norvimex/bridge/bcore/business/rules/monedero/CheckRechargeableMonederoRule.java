/*
 * Rejects the operation with the MONEDERO_NOT_ALLOWED_RECHARGE business error when the context's
 * cardType is exactly "GIFTCARD"; a missing or different value returns null.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CheckRechargeableMonederoRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {

        String cardType = (String) context.get("cardType");

        // The comparison is case-sensitive, so only the exact upper-case text triggers the error.
        if (cardType != null && "GIFTCARD".equals(cardType)) {

            throw BcBusinessExceptionFactory.create(ErrorCodes.MONEDERO_NOT_ALLOWED_RECHARGE);

        }

        return null;
    }
}
