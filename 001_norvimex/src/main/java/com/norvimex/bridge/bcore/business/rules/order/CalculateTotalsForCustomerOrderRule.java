/*
 * Sets a customer order's header totals from its stored subtotal, its discount totals and its line
 * items. doIt first requires the order in the context. It then builds the total and balance,
 * negates perceptions for returns, takes the VAT and internal-tax totals from
 * calculateInternalTaxes, and takes positive and negative gross from calculateGrossTotals. Both
 * helpers return two-element arrays whose index order doIt relies on. A line counts on the
 * negative side when exactly one of its returned and void flags is set.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.CalculateTotalsRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class CalculateTotalsForCustomerOrderRule extends CalculateTotalsRule {
  /*
  * Set totals for the transaction (total, totalBalance, ivaTotal, internalTaxesTotal, neggross, posgross  )
  */
  public String doIt(Context context) {
    new ContextAssertions( context ).mandatory( "transaction", 
                                                CustomerOrderControlTransaction.class );

    CustomerOrderControlTransaction coct =  (CustomerOrderControlTransaction)context.get("transaction");

    // On a return order the perceptions total is stored negated as the miscellaneous amount.
    DecimalNumber miscelaneos = coct.getTotalPerceptions();    
    if (isReturnTransaction(coct.getType())) miscelaneos =  miscelaneos.negate();
    
    DecimalNumber[] internalTaxes = calculateInternalTaxes(coct);
    DecimalNumber[] gross = calculateGrossTotals(coct);
    DecimalNumber promoDiscount = coct.getPromoDiscountTotal();
    DecimalNumber transactionDiscount = coct.getDiscountsTransactionTotal();
    // The discount totals are added, not subtracted, so their sign decides their effect: subtotal
    // 100, item discounts -10, transaction discount -5 and promo -2 give 83. Total and balance are
    // set to the same value.
    DecimalNumber total =  coct.getSubtotal().add(coct.getDiscountsItemsTotal());
    total = total.add(transactionDiscount);
    total = total.add(promoDiscount);
    
    coct.setTotal(total);
    coct.setTotalBalance(total);
    coct.setMiscelaneos(miscelaneos);
    coct.setIvaTotal(internalTaxes[0]);
    coct.setInternalTaxesTotal(internalTaxes[1]);
    coct.setPositiveGross(gross[0]);
    coct.setNegativeGross(gross[1]);
    return null;
  }

  /**
   * Sums VAT and internal taxes over every line, miscellaneous ones included, and returns {VAT,
   * internal taxes}. A line that is both returned and voided cancels out and counts as positive,
   * the same as a plain sale line.
   */
  protected DecimalNumber[] calculateInternalTaxes(CustomerOrderControlTransaction coct) {
    DecimalNumber ivaTotal = DecimalNumber.ZERO;
    DecimalNumber internalTaxesTotal = DecimalNumber.ZERO;
    
    List items = coct.getCustomerOrderControlTransactionLineItems();
    for (Iterator itemsIt = items.iterator(); itemsIt.hasNext(); ) {
      CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) itemsIt.next();
      if ((coctLineItem.isReturned() && !(coctLineItem.isVoid()))
          || (!(coctLineItem.isReturned())&&(coctLineItem.isVoid()))) {
        // subtract returned or void items
        internalTaxesTotal = internalTaxesTotal.sub(coctLineItem.getTotalInternalTaxes());
        ivaTotal = ivaTotal.sub(coctLineItem.getPriceIvaAmount());
      } else {
        internalTaxesTotal = internalTaxesTotal.add(coctLineItem.getTotalInternalTaxes());
        ivaTotal = ivaTotal.add(coctLineItem.getPriceIvaAmount());
      }
    }
    return new DecimalNumber[] { ivaTotal, internalTaxesTotal };
  }

  /**
   * Splits the order into positive and negative gross as unsigned amounts and returns {positive,
   * negative}. Example for a sale, leaving aside per-line discounts: lines of 50 and 30 give a
   * positive of 80. A voided line of 20 gives a negative of 20, a non-voiding transaction discount
   * of -5 adds 5, and a promo total of 2 adds 2, so the negative ends at 27.
   */
  protected DecimalNumber[] calculateGrossTotals(CustomerOrderControlTransaction coct) {
    DecimalNumber pos = DecimalNumber.ZERO;
    DecimalNumber neg = DecimalNumber.ZERO;
    
    List coctLineItems = coct.getCustomerOrderControlTransactionLineItems();
    if (coctLineItems!= null){

    for (Iterator itemsIt = coctLineItems.iterator(); itemsIt.hasNext(); ) {
      CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) itemsIt.next();
      if ((coctLineItem.isReturned() && !(coctLineItem.isVoid()))
          || (!(coctLineItem.isReturned())&&(coctLineItem.isVoid()))) {
        // add returned or void items
        neg = neg.add(coctLineItem.getExtendedPrice().abs());
      } else {
        pos = pos.add(coctLineItem.getExtendedPrice().abs());
      }
      // A voided line contributes only its price, and its discounts are skipped. The
      // three-argument overload from the parent rule splits a non-void line's discounts using the
      // line's returned flag.
      if (!coctLineItem.isVoid()){
        DecimalNumber[] grossDisc = calculateGrossTotals(coctLineItem.getDiscounts(), coctLineItem.isReturned(), coctLineItem.getDiscountPromoTotal());
        pos = pos.add(grossDisc[0]);
        neg = neg.add(grossDisc[1]);
      }
    }
    }
    List discounts = coct.getDiscounts();
    TransactionSubtype trxSubtype = coct.getType();
    DecimalNumber promoDiscountTotal = coct.getPromoDiscountTotal(); 
    if (discounts != null) {
      for (Iterator discIt = discounts.iterator(); discIt.hasNext(); ) {
        Discount discount = (Discount) discIt.next();
        // On returns the discount sides flip, so non-voiding discounts go to positive and voiding
        // ones to negative.
        if (isReturnTransaction(trxSubtype)){
          //Invert for returns           
          if (!discount.isVoiding()){
            pos = pos.add(discount.getDiscount().abs());
          } else {
            neg = neg.add(discount.getDiscount().abs());
          }
        } else {
          if (discount.isVoiding()) {
            pos = pos.add(discount.getDiscount().abs());
          } else {
            neg = neg.add(discount.getDiscount().abs());
          }
        }
      }
    }
    // The promotion total is added once, inverted for returns.
    if (isReturnTransaction(trxSubtype)) {
      pos = pos.add(promoDiscountTotal.abs());
    } else {
      neg = neg.add(promoDiscountTotal.abs());
    }
    return new DecimalNumber[] { pos, neg };
  }
  
  /**
   * Drives both the perception sign in doIt and the side flips for discounts and the promo total
   * in the gross totals.
   */
  protected boolean isReturnTransaction(TransactionSubtype transactionSubType){
    return transactionSubType.is(TransactionSubtype.RETURN);
  }
  
  protected  boolean isSaleTransaction(TransactionSubtype transactionSubType){
    return transactionSubType.is(TransactionSubtype.SALE);    
  }
  
}
