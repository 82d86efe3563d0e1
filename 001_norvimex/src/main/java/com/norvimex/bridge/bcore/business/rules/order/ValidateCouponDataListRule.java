/*
 * Checks only that couponDataList, when present, is a List. The loop walks the entries without
 * inspecting them, so every list passes and the rule returns null once the assertion holds.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;

public class ValidateCouponDataListRule extends BusinessAbstractRule implements Rule {


    public String doIt(Context context) {
        new ContextAssertions(context).optional("couponDataList", List.class);

        List couponDataList = (List) context.get("couponDataList");

        // A null or empty list skips the loop entirely.
        if (couponDataList != null && !couponDataList.isEmpty()) {

            Iterator itCoupons = couponDataList.iterator();
            while (itCoupons.hasNext()) {
                // no per-coupon validation is performed
                itCoupons.next();
            }
        }

        return null;
    }
}
