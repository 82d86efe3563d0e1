/*
 * Computes an item's extended price from the context and stores it as itemExtendedPrice.
 * Subclasses supply a rounding mode and a decimal count and call calculate, which lets
 * evaluateKitComponentItem replace itemPrice for linked items, applies any unit conversion rate,
 * scales a kit component's quantity by its parent's, then multiplies price, quantity and
 * magnitude. roundDecimal is used for the converted price and the magnitude.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigDecimal;

public abstract class CalculateExtendedPriceRule extends BusinessAbstractRule implements Rule {


  public String calculate(final Context context, final Integer itemPriceWeightRoundingMode, final Integer itemPriceWeightDecimals){

    new ContextAssertions(context).mandatory("itemPrice",decimalNumberClass == null ? (decimalNumberClass = loadClass("com.norvimex.bridge.bcore.util.DecimalNumber")) : decimalNumberClass).optional(
        "itemMeasureUnitConversionRate", decimalNumberClass == null ? (decimalNumberClass = loadClass("com.norvimex.bridge.bcore.util.DecimalNumber")) : decimalNumberClass);
    final OperatorSession session = (OperatorSession) context.get("session");

    AlgorithmsUtils.getStoreId(session, context);

    evaluateKitComponentItem(context);

    DecimalNumber itemPrice = (DecimalNumber) context.get("itemPrice");
    final DecimalNumber conversionRate = (DecimalNumber) context.get("itemMeasureUnitConversionRate");
    // A missing rate or a rate of exactly one leaves the price alone. Example: price 2.00 at rate
    // 0.5 gives 1.00, rounded to the given decimals, and it replaces itemPrice in the context for
    // later rules.
    if (!DecimalNumber.ONE.equals(conversionRate) && conversionRate != null) {
      itemPrice = roundDecimal(itemPrice.mul(conversionRate), itemPriceWeightRoundingMode, itemPriceWeightDecimals);
      context.put("itemPrice", itemPrice);
    }
    DecimalNumber itemExtendedPrice;
    DecimalNumber magnitude = (DecimalNumber) context.get("itemMagnitude");
    DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
    DecimalNumber total = null;

    LinkedItem linkedItem = (LinkedItem) context.get("linkedItem");
    ItemTicket parentItem = (ItemTicket) context.get("parentItemTicket");

    // a kit component's quantity scales with the parent item's quantity
    if (parentItem != null && itemQty != null && parentItem.getQuantity() != null && linkedItem != null) {
      // Example: two units per kit and a parent quantity of 3 give 6; with no quantity in the
      // context this step is skipped.
      itemQty =  new DecimalNumber(linkedItem.getQuantity().intValue()).mul(parentItem.getQuantity()).newScale();

     }

    // A null or zero magnitude is ignored rather than zeroing the price. Example: price 4,
    // quantity 2 and magnitude 1.2345 rounded half up to 3 decimals give 4*2*1.235 = 9.880.
    if (magnitude != null && !magnitude.equals(DecimalNumber.ZERO)) {
      magnitude = roundDecimal(magnitude, itemPriceWeightRoundingMode, itemPriceWeightDecimals);
      total = (itemQty != null ? itemPrice.mul(itemQty) : itemPrice).mul(magnitude);
    }
    else {
      if (itemQty != null) {
        total = itemPrice.mul(itemQty);
      }
      else {
        total = itemPrice;
      }
    }

    itemExtendedPrice = total;
    context.put("itemExtendedPrice", itemExtendedPrice.newScale());

    return null;
  }

  /**
   * Only when the context holds a linked item is itemPrice replaced: a kit link supplies its
   * member price, any other link the item's current price for the store, looked up with the
   * special and default selling price numbers.
   */
  protected void evaluateKitComponentItem(final Context context) {

    final OperatorSession session = (OperatorSession) context.get("session");

    final Integer storeId = AlgorithmsUtils.getStoreId(session, context);

    final Integer specialSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);

    final Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();

    final LinkedItem linkedItem = (LinkedItem) context.get("linkedItem");

    if (linkedItem != null) {

      if (linkedItem.getKit() != null && linkedItem.getKit().isKit())
        context.put("itemPrice", linkedItem.getMemberItemPrice());
      else
        context.put("itemPrice", linkedItem.getItem().getCurrentPrice(storeId).forCustomerSpecialList(specialSellingPriceNumber).withDefaultList(
            defaultSellingPriceNumber).get());

    }

  }


  /**
   * Only ROUND_UP, ROUND_HALF_UP and ROUND_DOWN round to the given decimals; any other mode value
   * returns the number unchanged.
   */
  protected DecimalNumber roundDecimal(final DecimalNumber number, final Integer itemPriceWeightRoundingMode, final Integer itemPriceWeightDecimals) {

    switch (itemPriceWeightRoundingMode.intValue()) {

      case BigDecimal.ROUND_UP:

        return number.newScale(itemPriceWeightDecimals.intValue(), BigDecimal.ROUND_UP);
      case BigDecimal.ROUND_HALF_UP:

        return number.newScale(itemPriceWeightDecimals.intValue(), BigDecimal.ROUND_HALF_UP);

      case BigDecimal.ROUND_DOWN:

        return number.newScale(itemPriceWeightDecimals.intValue(), BigDecimal.ROUND_DOWN);

      default:
        break;

    }

    return number;

  }

  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class decimalNumberClass;

}
