/*
 * Abstract base for totals rules that provides one shared helper, which splits a list of discounts
 * plus a promo total into absolute positive and negative gross amounts.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public abstract class CalculateTotalsRule extends BusinessAbstractRule implements Rule {

    //0-positive, 1-negative
    protected DecimalNumber[] calculateGrossTotals(List discounts, boolean isReturned, DecimalNumber discountPromoTotal) {
        // Every amount is taken as an absolute value, so only the returned and voiding flags
        // choose its side. For example, with isReturned false, promo -3 and discounts 5 (not
        // voiding) and 2 (voiding), the result is positive 2 and negative 8.
        DecimalNumber totalPositive = DecimalNumber.ZERO;
        DecimalNumber totalNegative = DecimalNumber.ZERO;
        if (isReturned) {
            totalPositive = totalPositive.add(discountPromoTotal.abs());
        } else {
            totalNegative = totalNegative.add(discountPromoTotal.abs());
        }
        // A null list leaves only the promo total in the result.
        if (discounts != null) {
            for (Iterator discIt = discounts.iterator(); discIt.hasNext();) {
                Discount discount = (Discount) discIt.next();
                if (isReturned) {
                    if (!discount.isVoiding()) {
                        totalPositive = totalPositive.add(discount.getDiscount().abs());
                    } else {
                        totalNegative = totalNegative.add(discount.getDiscount().abs());
                    }
                } else {
                    if (discount.isVoiding()) {
                        totalPositive = totalPositive.add(discount.getDiscount().abs());
                    } else {
                        totalNegative = totalNegative.add(discount.getDiscount().abs());
                    }
                }
            }
        }
        return new DecimalNumber[] {totalPositive, totalNegative};
    }

}
