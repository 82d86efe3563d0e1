/*
 * Holder of public running totals and per-item discount figures, all starting at zero; nothing
 * here computes or checks them, so callers read and write the fields directly.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CalculationData {

    public DecimalNumber positiveTotal = DecimalNumber.ZERO;
    public DecimalNumber negativeTotal = DecimalNumber.ZERO;
    public DecimalNumber discountablePositiveTotal = DecimalNumber.ZERO;
    public DecimalNumber discountableNegativeTotal = DecimalNumber.ZERO;
    public DecimalNumber discountsPositiveOverReturnItem = DecimalNumber.ZERO;
    public DecimalNumber discountsNegativeOverSoldItems = DecimalNumber.ZERO;
    public DecimalNumber discountAmountntByItem = DecimalNumber.ZERO;
    public DecimalNumber discountPercentageByItem = DecimalNumber.ZERO;

}
