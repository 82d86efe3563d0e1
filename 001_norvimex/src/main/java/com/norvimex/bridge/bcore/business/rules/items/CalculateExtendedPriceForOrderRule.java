/*
 * Order variant of the extended-price calculation with fixed settings: rounding mode 4, which
 * roundDecimal matches as BigDecimal.ROUND_HALF_UP, and 3 decimals.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.core.Context;

public class CalculateExtendedPriceForOrderRule extends CalculateExtendedPriceRule {

  public String doIt(final Context context) {

    final Integer itemPriceWeightRoundingMode = new Integer(4);
    final Integer itemPriceWeightDecimals = new Integer(3);
    return calculate(context, itemPriceWeightRoundingMode, itemPriceWeightDecimals);
  }

}
