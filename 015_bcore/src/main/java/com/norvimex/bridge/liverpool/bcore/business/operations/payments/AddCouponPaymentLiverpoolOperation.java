package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Coupon payment that checks the coupon type first.
 */
public class AddCouponPaymentLiverpoolOperation extends AddSimplePaymentOperation {

    protected Rule validateCouponTypeRule;

    /**
     * Valida el tipo de cupon antes de la validacion general del pago.
     *
     * @param ctx El contexto
     */
    protected void validatePayment(Context ctx) {
        // Runs before the general checks, so a bad coupon type fails first.
        validateCouponTypeRule.execute(ctx);
        super.validatePayment(ctx);
    }


}
