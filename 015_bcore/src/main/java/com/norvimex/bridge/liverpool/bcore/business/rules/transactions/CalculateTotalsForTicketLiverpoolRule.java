/*
 * Extends the base ticket-totals rule with Liverpool-specific gross totals and extra logging. doIt
 * reads the ticket from the context key "transaction" after the inherited rule has run.
 * calculateGrossTotals sorts each item price, each item's discounts and each transaction discount
 * into a positive or a negative sum by return and voiding flags. calculateTotal keeps the parent's
 * result and only logs it alongside the promotion and transaction discount totals.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.transactions.CalculateTotalsForTicketRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculateTotalsForTicketLiverpoolRule extends CalculateTotalsForTicketRule {
    public final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * The inherited rule must run first, so the logged total is the one it has just computed; this
     * override always returns null.
     */
    public String doIt(Context context) {
        super.doIt(context);
        Ticket ticket = (Ticket) context.get("transaction");

        logger.debug(new StringBuffer().append("Total Final=").append(ticket.getTotal()).toString());
        return null;
    }

    /**
     * Builds both sums from absolute values, so the sign of each amount comes only from which sum
     * receives it, never from the stored value itself.
     */
    protected DecimalNumber[] calculateGrossTotals(Ticket ticket, boolean pricesWithTaxes) {
        DecimalNumber pos = DecimalNumber.ZERO;
        DecimalNumber neg = DecimalNumber.ZERO;

        // Primero items (descuentos de item)
        ItemTicket itemTicket;
        List items = ticket.getItems();

        if(items != null) {
            Iterator itemsIt = items.iterator();
            while(itemsIt.hasNext()) {
                itemTicket = (ItemTicket) itemsIt.next();

                //el precio es negativo si es devolucion o anulacion. positivo en otro caso.
                if(itemTicket.isReturned() && !itemTicket.isVoiding() || !itemTicket.isReturned() && itemTicket.isVoiding()) {
                    // Items whose original extended price is null add nothing to either sum.
                    if(itemTicket.getOriginalExtendedPrice() != null) {
                        neg = neg.add(itemTicket.getOriginalExtendedPrice().abs());
                    }
                } else {
                    if(itemTicket.getOriginalExtendedPrice() != null) {
                        pos = pos.add(itemTicket.getOriginalExtendedPrice().abs());
                    }
                }

                // Descuentos del item, solo si el item NO es una anulacion
                if(!itemTicket.isVoiding()) {
                    // Voiding items skip their discounts entirely. The discount overload takes the
                    // item's returned flag, so a returned item's discounts can land on the
                    // opposite side from a sale's.
                    DecimalNumber[] grossDisc = calculateGrossTotals(itemTicket.getDiscounts(), itemTicket.isReturned(), itemTicket.getDiscountPromoTotal());
                    pos = pos.add(grossDisc[0]);
                    neg = neg.add(grossDisc[1]);
                }
            }
        }

        List discounts = ticket.getDiscounts();
        TransactionSubtype trxSubtype = ticket.getType();

        // Luego por la transaccion (descuentos de transaccion)
        if (discounts != null) {
            Iterator i = discounts.iterator();
            while (i.hasNext()) {
                Discount discount = (Discount) i.next();

                // The side flips with the transaction type. For example, a non-voided discount of
                // -15 adds 15 to the negative sum on a sale but 15 to the positive sum on a
                // return.
                if (isReturnTransaction(trxSubtype)) {
                    // Cuando es devolucion, se suman los positivos cuando NO son anulacion y los negativos si son anulacion
                    if (!discount.isVoiding()) {
                        pos = pos.add(discount.getDiscount().abs());
                    } else {
                        neg = neg.add(discount.getDiscount().abs());
                    }
                } else {
                    // Cuando NO es devolucion, se suman los positivos cuando son anulacioin y los negativos en otro caso.
                    if (discount.isVoiding()) {
                        pos = pos.add(discount.getDiscount().abs());
                    } else {
                        neg = neg.add(discount.getDiscount().abs());
                    }
                }

            }
        }

        // Index 0 holds the positive sum and index 1 the negative sum.
        return new DecimalNumber[]{pos, neg};
    }

    protected DecimalNumber calculateTotal(Ticket ticket) {

        // The parent's total is returned unchanged.
        DecimalNumber total = super.calculateTotal(ticket);

        logger.debug(
                new StringBuffer().
                append(" Total solo con descuentos de items=").
                append(total).
                append(" Descuentos: promoDiscountTotal=").
                append(ticket.getPromoDiscountTotal()).
                append(" discountsTransactionTotal=").
                append(ticket.getDiscountsTransactionTotal()).toString());

        return total;
    }
}
