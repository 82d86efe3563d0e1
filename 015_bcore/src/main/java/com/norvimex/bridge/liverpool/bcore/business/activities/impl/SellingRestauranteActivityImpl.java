/*
 * Liverpool selling activity for the SellingRestauranteActivity interface. It inherits every
 * selling, payment and finishing step and changes only the six-argument item discount, which it
 * refuses.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingRestauranteActivity;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SellingRestauranteActivityImpl extends SellingLiverpoolActivityImpl implements SellingRestauranteActivity {

    @Override
    public void applyDiscountToItem(Integer sequenceNumber,
                                    Integer discountType,
                                    DecimalNumber discount,
                                    Boolean processPromotions,
                                    String discountReasonCode,
                                    String discountReason)  {

        // Throws ITEM_DISCOUNT_NOT_ALLOWED before touching the Context, whatever the sequence
        // number, discount or reason.
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DISCOUNT_NOT_ALLOWED);
    }

}
