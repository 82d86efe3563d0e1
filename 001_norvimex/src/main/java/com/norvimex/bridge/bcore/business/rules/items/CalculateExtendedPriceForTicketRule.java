/*
 * Ticket variant of the extended-price calculation: the rounding mode and decimal count come from
 * the session's terminal options, so session is checked as mandatory first. It discards
 * calculate's result and returns null.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

public class CalculateExtendedPriceForTicketRule extends CalculateExtendedPriceRule{
  public String doIt(final Context context) {

    new ContextAssertions(context).mandatory("session",operatorSessionClass == null ? (operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession")) : operatorSessionClass);

    final OperatorSession session = (OperatorSession) context.get("session");
    final TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
    final Integer itemPriceWeightRoundingMode = terminalOptions.getItemPriceWeightRoundingModeParameter();
    final Integer itemPriceWeightDecimals = terminalOptions.getItemPriceWeightDecimalsParameter();

    calculate(context, itemPriceWeightRoundingMode,itemPriceWeightDecimals);
    return null;

  }

  private void calculateExtendedPriceWhitTaxes(final Context context){

  }

  /**
   * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError; the session check caches
   * the result in operatorSessionClass.
   */
  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class operatorSessionClass;

}
