/*
 * Checks the quantities picked from a list when refunding a marketplace order against what the
 * order's lines allow. doIt runs validateMarketPlace and then validateVariantes. The first acts
 * only on a TicketLiverpool whose additional subtype is REFUND_MARKETPLACE_TRANSACTION and that
 * carries an order, and it throws INVALID_QUANTITY_VALUE on the first entry that fails.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <p>Rule for validating the quantities selected from a list in a marketplace refund.</p>
 *
 */
public class ValidateListCheckBoxRule extends BusinessAbstractRule {


    @Override
    protected String doIt(Context context) {

        validateMarketPlace(context);
        validateVariantes(context);

        return null;
    }

    private void validateMarketPlace(Context context) {
        if (context.get("transaction") instanceof TicketLiverpool) {
            TicketLiverpool ticketLvp = (TicketLiverpool) context.get("transaction");
            // The subtype is compared with ==, so it must be the very same constant instance.
            if (ticketLvp != null
                    && ticketLvp.getAdditionalSubType() != null
                    && ticketLvp.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION
                    && ticketLvp.getOrderMirakl()!=null) {
                if (context.get("itemDataList")!=null){
                    List items = (List) context.get("itemDataList");
                    if (items!= null && items.size() >0){
                         for (int i=0;i<items.size();i++){
                             // Each entry of itemDataList is an Object array holding the SKU at
                             // index 0 and the chosen quantity as a DecimalNumber at index 1.
                             Object[] dataListObj = (Object[]) items.get(i);
                             String sku = (String) dataListObj[0];
                             DecimalNumber qty = (DecimalNumber) dataListObj[1];
                             // Zero or negative quantities are rejected before any order line is
                             // consulted.
                             if(qty.lessOrEqual(DecimalNumber.ZERO)){
                                 throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE);
                             }
                             if(ticketLvp.getOrderMirakl().getOrderLines()!=null && ticketLvp.getOrderMirakl().getOrderLines().size() >0){
                                 for(int j=0;j<ticketLvp.getOrderMirakl().getOrderLines().size();j++){
                                     LineMirakl lineMirakl = (LineMirakl) ticketLvp.getOrderMirakl().getOrderLines().get(j);
                                     // Every order line with the matching SKU is checked, so
                                     // duplicate lines each impose their own cap; a SKU matching
                                     // no line gets no upper bound.
                                     if(lineMirakl.getProductSku().equals(sku)){
                                         DecimalNumber qtyMirakl =  new DecimalNumber(lineMirakl.getQuantity());
                                         // For a line that has a cancel quantity and whose state
                                         // equals the localized canceled label, the cap becomes
                                         // the cancel quantity minus the pieces already in return,
                                         // with missing in-return pieces counted as zero: cancel 5
                                         // with 2 in return caps at 3.
                                         if(lineMirakl.getCancelQuantity()!=null && lineMirakl.getOrderLineState() !=null && lineMirakl.getOrderLineState().equals(Messages.get("liverpool.marketplace.linea.edo.canceled"))){
                                             DecimalNumber inReturnPieces = lineMirakl.getInReturnPices()!=null? new DecimalNumber(lineMirakl.getInReturnPices()):DecimalNumber.ZERO;
                                             qtyMirakl = new DecimalNumber(lineMirakl.getCancelQuantity().intValue()).sub(inReturnPieces);
                                         }
                                        // Only a strictly greater quantity fails, so choosing
                                        // exactly the cap is accepted; with a cap of 3, choosing 4
                                        // throws.
                                        if(qty.greater(qtyMirakl)){
                                            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE);
                                        }
                                     }
                                 }
                             }
                         }
                    }
                }
            }
        }
    }

    private void validateVariantes(Context context) {


    }

}
