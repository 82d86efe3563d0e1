/*
 * Sends a customer order line item to the promotion context found under "promoContext" in the
 * context map. When the item carries a positive promo sequence, the line is rebuilt with the
 * remaining quantity and a discount-corrected price from calculateRightPrice, the old line is
 * removed and the new one added. Otherwise it is sent for the first time with the full quantity
 * and the extended price. In both cases the new sequence is stored on the item. Client failures
 * are logged, and null is returned.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.apache.log4j.Logger;

public class AddItemCustomerOrderPromoRule extends AddItemPromoRule {
    final static Logger logger = Logger.getLogger(AddItemCustomerOrderPromoRule.class);

    public String doIt(Context context) {
        ContextAssertions contextAssertions = new ContextAssertions(context);
        contextAssertions.mandatory("customerOrderItem", CustomerOrderControlTransactionLineItem.class);
        OperatorSession session = (OperatorSession) context.get("session");
        // Store id and special selling price number are only used by addItem to look up a price
        // when the item has no actual unit price.
        Integer storeId = AlgorithmsUtils.getStoreId(session, context);
        Integer itemSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(context);

        CustomerOrderControlTransactionLineItem coctLineItem =
            (CustomerOrderControlTransactionLineItem) context.get("customerOrderItem");

        IContext promoContext = (IContext) context.get("promoContext");
        coctLineItem.isVoid();
        // Quantity is read even without a promo context, but only the first-send branch uses it.
        DecimalNumber quantity = coctLineItem.getQuantity();

        if (promoContext != null) {
            try {
                String qty = "";
                TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");

                if (coctLineItem.getPromoSequence() > 0) {
                    // line already sent: replace it, using the remaining quantity and the discount-corrected price
                    DecimalNumber priceCorrecto = calculateRightPrice( coctLineItem.getActualUnitPrice(), coctLineItem.getRemainingQuantity(),
                                    coctLineItem.getDiscountAmntTotal(), coctLineItem.getDiscountPerTotal(), coctLineItem.isReturned(), coctLineItem.isVoid());

                    // The replacement line's "qty" is the remaining quantity, not the original
                    // one, and its extended price is unit price times remaining quantity with the
                    // discounts applied.
                    IRequestLine promo = addItem(promoContext, coctLineItem.getItem(), coctLineItem.getActualUnitPrice(), coctLineItem.getMagnitude(),
                            coctLineItem.getPromoAtt(terminalOptions), terminalOptions,  coctLineItem.getRemainingQuantity().toString(), priceCorrecto,
                            storeId, itemSellingPriceNumber);

                    // Removed only after the new line has been built, so a failure inside addItem
                    // leaves the old line and sequence untouched.
                    promoContext.removeLine(coctLineItem.getPromoSequence());
                    int iSeq = promoContext.addLine(promo, null);
                    coctLineItem.setPromoSequence(iSeq);
                } else {
                    qty = quantity.toString();

                    // A first send uses the line's extended price as it is, without discount
                    // correction.
                    IRequestLine promo = addItem(promoContext, coctLineItem.getItem(), coctLineItem.getActualUnitPrice(), coctLineItem.getMagnitude(),
                            coctLineItem.getPromoAtt(terminalOptions), terminalOptions,  qty, coctLineItem.getExtendedPrice(), storeId, itemSellingPriceNumber);
                    int iSeq = promoContext.addLine(promo, null);
                    coctLineItem.setPromoSequence(iSeq);
                }
            } catch (PromoClientException e) {
                // After a failure the item's promo sequence is not updated by this call.
                this.logger.error(e);
            }
        }
        return null;
    }

}
