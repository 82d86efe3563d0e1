package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

/**
 * Clase para calcular Subtotales
 */
public abstract class CalculateSubtotalsRule extends BusinessAbstractRule implements Rule {
    /**
     * Suma los DESCUENTOS por importe (tipo 1) que no son promociones
     *
     * @param itemDiscounts - lista de  DESCUENTOS
     * @return un numero decimal
     */
    protected DecimalNumber sumarDescuentosAmnt(List itemDiscounts) {
        // Voiding discounts are summed apart from applied ones because both arrive with a positive
        // sign; only type 1 discounts that are not promotions count here. A null list yields zero.
        DecimalNumber anulados = DecimalNumber.ZERO;
        DecimalNumber aplicados = DecimalNumber.ZERO;
        if (itemDiscounts != null) {
            for (Iterator discIt = itemDiscounts.iterator(); discIt.hasNext(); ) {
                Discount discount = (Discount) discIt.next();
                // Type 1 selects amount discounts; promotions are left out so they are not counted
                // twice with the promo totals kept elsewhere on the item.
                if (!discount.isPromo() && discount.getType() == 1) {
                    if (discount.isVoiding()) {
                        anulados = anulados.add(discount.getDiscount());
                    } else {
                        aplicados = aplicados.add(discount.getDiscount());
                    }
                }
            }
        }
        // Las Anulaciones estan en signo positivo, hay que restar
        return aplicados.sub(anulados);
    }

    /**
     * Suma los descuentos porcentuales (tipo 2) que no son promociones
     *
     * @param itemDiscounts - lista de descuento
     * @return numero decimal
     */
    protected DecimalNumber sumarDescuentosPer(List itemDiscounts) {
        // Same rule as sumarDescuentosAmnt but for type 2 (percentage) discounts: applied minus
        // voided, zero on a null list.
        DecimalNumber anulados = DecimalNumber.ZERO;
        DecimalNumber aplicados = DecimalNumber.ZERO;
        if (itemDiscounts != null) {
            for (Iterator discIt = itemDiscounts.iterator(); discIt.hasNext(); ) {
                Discount discount = (Discount) discIt.next();
                if (!discount.isPromo() && discount.getType() == 2) {
                    if (discount.isVoiding()) {
                        anulados = anulados.add(discount.getDiscount());
                    } else {
                        aplicados = aplicados.add(discount.getDiscount());
                    }
                }
            }
        }
        // Las Anulaciones estan en signo positivo, hay que restar
        return aplicados.sub(anulados);
    }

    /**
     * <p>Calculate the values of a item in a ticket.
     * If the item is miscellaneous and the flag is set, its price is added to the discounts totals.</p>
     *
     * @param cd                      - dato de calculo
     * @param transactionSubType      - subtipo de transaccion
     * @param item                    - item involucrado
     * @param originalExtendedPrice   - precio extendido
     * @param discounts               - lista de descuentos
     * @param returned                - verdadero si el registro es devuelto
     * @param isVoid                  - verdadero si el registro esta anulado
     * @param considerMiscellaneaItem - verdadero si los items miscelaneos se suman a los totales de descuentos
     */
    protected void calculate(CalculationData cd, TransactionSubtype transactionSubType, IItem item,
                             DecimalNumber originalExtendedPrice, List discounts, boolean returned, boolean isVoid, boolean considerMiscellaneaItem) {

        // Si es miscelaneo y se consideran los miscelaneos
        // se suma al total de descuentos sobre devoluciones o sobre ventas.
        if (item.isMiscellaneousItem() && considerMiscellaneaItem) {
            // A miscellaneous item counted as a discount goes to the return bucket on return
            // transactions and to the sold bucket otherwise; its price is added as is, without a
            // sign change.
            if (isReturnTransaction(transactionSubType)) {
                cd.discountsPositiveOverReturnItem = cd.discountsPositiveOverReturnItem.add(originalExtendedPrice);
            } else {
                cd.discountsNegativeOverSoldItems = cd.discountsNegativeOverSoldItems.add(originalExtendedPrice);
            }
        }
        // Si no es miscelaneo va al total que corresponda
        else if (!item.isMiscellaneousItem()) {

            // get the discount
            cd.discountAmountntByItem = sumarDescuentosAmnt(discounts);
            // Both per-item discount fields are overwritten on every call, so they hold only the
            // last item's values, not a running total.
            cd.discountPercentageByItem = sumarDescuentosPer(discounts);

            // calculate if the item value is sold or returned
            if (returned ^ isVoid) {
                // Exactly one of returned or voiding makes the line negative; both together cancel
                // out and the line counts as a sale again. For example a voided return of 50 adds
                // +50 to positiveTotal.
                cd.negativeTotal = cd.negativeTotal.add(originalExtendedPrice.negate());
                // Items that forbid discounts still add to the plain totals but stay out of the
                // discountable ones, so discounts are never spread over them.
                if (!item.getDiscountsNotAllowed().booleanValue()) {
                    cd.discountableNegativeTotal = cd.discountableNegativeTotal.add(originalExtendedPrice.negate());
                }
            } else {
                cd.positiveTotal = cd.positiveTotal.add(originalExtendedPrice);
                if (!item.getDiscountsNotAllowed().booleanValue()) {
                    cd.discountablePositiveTotal = cd.discountablePositiveTotal.add(originalExtendedPrice);
                }
                // Negate is necessary as the sign of discounts is positive for returned/voided items
                cd.discountAmountntByItem = cd.discountAmountntByItem.negate();
                cd.discountPercentageByItem = cd.discountPercentageByItem.negate();
            }

            // put the discounts of each item
            if (returned ^ isVoid) {
                cd.discountsPositiveOverReturnItem = cd.discountsPositiveOverReturnItem.add(cd.discountAmountntByItem).add(cd.discountPercentageByItem);
            } else {
                cd.discountsNegativeOverSoldItems = cd.discountsNegativeOverSoldItems.add(cd.discountAmountntByItem).add(cd.discountPercentageByItem);
            }
        }
    }

    /**
     * Calcular descuento
     *
     * @param discounts lista de descuentos
     * @return discount total
     */
    protected DecimalNumber calculateDiscounts(List discounts) {
        // Unlike the sumar methods, this one throws on a null list and counts every discount type,
        // promotions included.
        Iterator discountsIterator = discounts.iterator();
        // The sum runs at scale 4 and is rounded back to the default scale only at the end, so
        // adding many small values gains no rounding error on each step.
        DecimalNumber totalDiscount = DecimalNumber.ZERO.newScale(4);
        while (discountsIterator.hasNext()) {
            Discount discount = (Discount) discountsIterator.next();

            // si el descuento es una anulacion, el descuento se debe rebajar
            if (discount.isVoiding()) {
                totalDiscount = totalDiscount.sub(discount.getDiscount());
            } else {
                totalDiscount = totalDiscount.add(discount.getDiscount());
            }
        }

        return totalDiscount.newScale();
    }

    /**
     * Determine the total prorrated discount and puts it on each item.
     *
     * @param ticket This must not be null.
     */
    protected void setProrratedTransactionDiscount(Ticket ticket, DecimalNumber transactionDiscount) {

        // Reset prorrated discounts
        for (Iterator itemIt = ticket.getItems().iterator(); itemIt.hasNext(); ) {
            // Every item is reset first, so items that get no share below, such as voided ones or
            // those forbidding discounts, end with zero and not a stale value.
            ItemTicket itemTicket = (ItemTicket) itemIt.next();
            itemTicket.setProrratedTxDiscount(DecimalNumber.ZERO);
        }

        DecimalNumber remainingFixedInternalTax = DecimalNumber.ZERO;
        // Reset abatable total amount
        DecimalNumber trxTotal = DecimalNumber.ZERO;
        for (Iterator itemIt = ticket.getItems().iterator(); itemIt.hasNext(); ) {

            // Get the item
            ItemTicket itemTicket = (ItemTicket) itemIt.next();
            // Only discountable, non-voided, non-voiding items form the base; the same test is
            // repeated in the next loop so shares add up to the whole discount.
            if (Boolean.FALSE.equals(itemTicket.getItem().getDiscountsNotAllowed())
                    && !itemTicket.isVoidFlag() && !itemTicket.isVoiding()) {

                // The fixed internal tax divided by the remaining quantity is taken off the item
                // value; a zero remaining quantity would reach this division.
                remainingFixedInternalTax = itemTicket.getTotalInternalTaxFixed().div(itemTicket.getRemainingQuantity()).newScale();
                // The base is the remaining extended price minus that tax share minus the absolute
                // promo total, summed over all eligible items.
                trxTotal = trxTotal.add(itemTicket.getRemainingExtendedPrice().sub(remainingFixedInternalTax).sub(itemTicket.getDiscountPromoTotal().abs()));

            }

        }

        // For each item in the transaction
        // Call the discount only if there could be a discounted item
        for (Iterator itemIt = ticket.getItems().iterator(); itemIt.hasNext(); ) {

            // Get the item
            ItemTicket itemTicket = (ItemTicket) itemIt.next();
            if (Boolean.FALSE.equals(itemTicket.getItem().getDiscountsNotAllowed())
                    && !itemTicket.isVoidFlag() && !itemTicket.isVoiding()) {

                // Edit tax components amount to substract it to the original price
                // Default interval of incidence is zero in case al items are anulled, or discounts aren't allowed

                DecimalNumber itemIncidencePercentage = DecimalNumber.ZERO;
                // When the base is zero, every share stays zero, which avoids a division by zero.
                if (!trxTotal.equals(DecimalNumber.ZERO)) {
                    remainingFixedInternalTax = itemTicket.getTotalInternalTaxFixed().div(itemTicket.getRemainingQuantity()).newScale();
                    // Share in percent = item base * 100 / trxTotal. For example with bases 30 and
                    // 70 and a discount of 10, the items get 30% and 70%, that is 3 and 7.
                    itemIncidencePercentage = itemTicket.getRemainingExtendedPrice().sub(itemTicket.getDiscountPromoTotal().abs())
                            .sub(remainingFixedInternalTax).newScale()
                            .mul(DecimalNumber.HUNDRED).div(trxTotal);
                }

                // The percentage is applied to the transaction discount and divided by 100 again;
                // rounding at each step can leave the shares a little off the exact total.
                DecimalNumber prorratedAmount = itemIncidencePercentage.mul(transactionDiscount).div(DecimalNumber.HUNDRED);

                // Set prorrated discount attibutes to the item
                itemTicket.setProrratedTxDiscount(prorratedAmount);

            }
        }
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.RETURN);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.SALE);
    }
}
