/*
 * Computes per-line taxes for a customer order and stores the results on each line item. doIt
 * reads the order and optional store options from the context and decides once whether prices
 * include taxes. Then, for each non-miscellaneous line, it passes the line's price, discount and
 * quantity to the inherited calculateItemTaxes. It copies the net value, price without VAT, VAT
 * amount, internal taxes and tax detail back onto the line.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.transactions.CalculateTaxesRule;
import com.norvimex.bridge.bcore.business.rules.transactions.TaxesCalculationData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;

public class CalculateTaxesForCustomerOrderRule extends CalculateTaxesRule {
  public String doIt(Context context) {
    // No assertion guards these lookups, so the context must hold the order under "transaction",
    // while store options may be absent.
    CustomerOrderControlTransaction coct =  (CustomerOrderControlTransaction)context.get("transaction");
    StoreOptions storeOptions = (StoreOptions)context.get("storeOptions");
    // Prices are treated as tax-inclusive by default when the context has no store options.
    boolean pricesWithTaxes = true;
    if ( storeOptions != null ) {
      pricesWithTaxes = storeOptions.isPricesWithTaxes();
    }
    
    // If transactions is exempt from taxes, we want pricesWithTaxes=false
    if ( coct.isExemptTransaction() ) {
      pricesWithTaxes = false;
    }

    for (Iterator i = coct.getCustomerOrderControlTransactionLineItems().iterator(); i.hasNext();) {
      CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) i.next();

      // Skip miscellaneous items
      if (coctLineItem.getItem().isMiscellaneousItem()) continue;

      DecimalNumber extendedPrice = coctLineItem.getExtendedPrice();
      DecimalNumber discountPromoTotal = coctLineItem.getDiscountPromoTotal();          
      IItem item = coctLineItem.getItem();

      // Both flags are fixed at false, so a line's own void or return state never reaches the tax
      // calculation here.
      boolean isVoid = false;
      boolean isReturned = false;
      DecimalNumber quantity = coctLineItem.getQuantity();

      // Calculate Taxes
      TaxesCalculationData tcd = new TaxesCalculationData();
      DecimalNumber actualUnitPrice = coctLineItem.getActualUnitPrice();
      calculateItemTaxes(tcd, item, extendedPrice, actualUnitPrice, discountPromoTotal, isVoid, isReturned, quantity, pricesWithTaxes);            
      coctLineItem.setNetValue(tcd.netValue);
      coctLineItem.setPriceWithoutVAT(tcd.priceWithoutVAT);
      coctLineItem.setPriceIvaAmount(tcd.priceIvaAmount);
      coctLineItem.setTotalInternalTaxes(tcd.internalTaxes);
      coctLineItem.setTaxDetail(tcd.taxDetail);
    }
    return null;
  }
}
