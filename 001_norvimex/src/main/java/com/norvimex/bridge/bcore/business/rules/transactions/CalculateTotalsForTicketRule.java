/*
 * Computes a ticket's final total and related figures from its items and discounts, and writes
 * them back onto the Ticket found in the context under "transaction". doIt first decides whether
 * prices include taxes. It then builds the total from the subtotal and the discount totals, and
 * for tax-exclusive prices adds IVA and internal taxes but removes those belonging to generic
 * items. It also stores the tax totals, the gross positive and negative amounts, a signed
 * perception total, the largest quantity among modified items and the units still remaining. Each
 * item's own discounts are split through the list-based calculateGrossTotals inherited from the
 * parent class.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class CalculateTotalsForTicketRule extends com.norvimex.bridge.bcore.business.rules.transactions.CalculateTotalsRule {

    public String doIt(Context context) {
        // Precondition: a Ticket must be present under "transaction" before any field is read.
        new ContextAssertions(context).mandatory("transaction", Ticket.class);
        Ticket ticket = (Ticket) context.get("transaction");
        StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
        // Prices count as tax-inclusive when the context holds no store options; an exempt ticket
        // always switches to tax-exclusive handling, whatever the store option says.
        boolean pricesWithTaxes = true;
        if (storeOptions != null) {
            pricesWithTaxes = storeOptions.isPricesWithTaxes();
        }
        if (ticket.isExemptTransaction()) {
            pricesWithTaxes = false;
        }
        DecimalNumber miscelaneos = ticket.getTotalPerceptions();
        // With the default isReturnTransaction, a RETURN ticket is negated here and again once the
        // total is known, so it ends with its original sign; an exchange with a negative total is
        // negated only by that second step.
        if (isReturnTransaction(ticket.getType())) {
            miscelaneos = miscelaneos.negate();
        }
        // Index 0 holds IVA, index 1 internal taxes and index 2 the IVA plus internal tax of
        // generic items.
        DecimalNumber[] internalTaxes = calculateInternalTaxes(ticket);
        DecimalNumber[] gross = calculateGrossTotals(ticket, pricesWithTaxes);
        DecimalNumber promoDiscount = ticket.getPromoDiscountTotal();
        DecimalNumber transactionDiscount = ticket.getDiscountsTransactionTotal();
        // Discount totals are added exactly as stored, so their sign decides whether they lower
        // the total. For example, subtotal 100 with item discounts -10, transaction discount -5
        // and promo 0 gives 85.
        DecimalNumber total = calculateTotal(ticket);
        total = total.add(transactionDiscount);
        total = total.add(promoDiscount);
        // Prices without taxes: add iva and internal taxes, remove generic item taxes
        if (!pricesWithTaxes) {
            // Worked case: total 85, IVA 17.85, internal taxes 2 and generic taxes 3 gives 85 +
            // 17.85 + 2 - 3 = 101.85.
            total = total.add(internalTaxes[0]).add(internalTaxes[1]).sub(internalTaxes[2]);
        }
        ticket.setTotal(total);
        // This must come after setTotal because it reads the total just computed; an exchange
        // counts as a return only when that total is below zero.
        boolean isExchangeReturn = (ticket.getType().is(TransactionSubtype.EXCHANGE)
                || ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE))
                && ticket.getTotal().less(DecimalNumber.ZERO);
        if (TransactionSubtype.RETURN.is(ticket.getType()) || isExchangeReturn) {
            miscelaneos = miscelaneos.negate();
        }
        ticket.setMiscelaneos(miscelaneos);
        ticket.setIvaTotal(internalTaxes[0]);
        ticket.setInternalTaxesTotal(internalTaxes[1]);
        ticket.setPositiveGross(gross[0]);
        ticket.setNegativeGross(gross[1]);
        setLimitQuantity(ticket);
        setTicketItemsQuantity(ticket);
        return null;
    }

    /**
     * Overridable hook: subtotal plus item-level discounts, before transaction and promo discounts
     * are applied.
     */
    protected DecimalNumber calculateTotal(Ticket ticket) {
        return ticket.getSubtotal().add(ticket.getDiscountsItemsTotal());
    }

    /**
     * Keeps the largest quantity among non-annulled items that carry at least one price modifier,
     * or 0 when there are none. intValue truncates, so a quantity of 2.7 counts as 2.
     */
    protected void setLimitQuantity(Ticket ticket) {
        int limit = 0;
        List items = ticket.getNotAnnulledItems();
        ItemTicket currentTrxItem;
        for (Iterator iItems = items.iterator(); iItems.hasNext(); ) {
            currentTrxItem = (ItemTicket) iItems.next();
            if (currentTrxItem.getPriceModifiers().size() > 0 &&
                    currentTrxItem.getQuantity().intValue() > limit) {
                limit = currentTrxItem.getQuantity().intValue();
            }
        }
        ticket.setLimitQty(new Integer(limit));
    }

    /**
     * Unlike setLimitQuantity, this walks every item and skips only voiding ones, so returned
     * items still add their remaining quantity.
     */
    protected void setTicketItemsQuantity(Ticket ticket) {
        DecimalNumber ticketQuantity = DecimalNumber.ZERO;
        List items = ticket.getItems();
        for (Iterator iItems = items.iterator(); iItems.hasNext(); ) {
            ItemTicket currentTrxItem = (ItemTicket) iItems.next();
            if (!currentTrxItem.isVoiding()) {
                ticketQuantity = ticketQuantity.add(currentTrxItem.getRemainingQuantity());
            }
        }
        ticket.setItemsQuantity(ticketQuantity);
    }

    // Iva, internal taxes, generic taxes
    protected DecimalNumber[] calculateInternalTaxes(Ticket ticket) {
        // Totals IVA, internal taxes and generic-item taxes across all items, each with the sign
        // chosen by the item's returned and voiding flags.
        DecimalNumber ivaTotal = DecimalNumber.ZERO;
        DecimalNumber internalTaxesTotal = DecimalNumber.ZERO;
        DecimalNumber genericTaxesTotal = DecimalNumber.ZERO;
        List items = ticket.getItems();
        for (Iterator itemsIt = items.iterator(); itemsIt.hasNext();) {
            ItemTicket itemTicket = (ItemTicket) itemsIt.next();
            // An item is subtracted when exactly one of returned and voiding is true. A returned
            // item with IVA 21 gives -21, but the same item while voiding counts +21 again.
            if( (itemTicket.isReturned() && !itemTicket.isVoiding()) ||
                    (!itemTicket.isReturned() && itemTicket.isVoiding()) ) {

                internalTaxesTotal = internalTaxesTotal.sub(itemTicket.getTotalInternalTax());
                ivaTotal = ivaTotal.sub(itemTicket.getPriceIvaAmount());
                // Generic items also collect their IVA plus internal tax in index 2, so doIt can
                // take them back out of a tax-exclusive total.
                if (itemTicket.getItem().getGenericItem()) {
                    genericTaxesTotal = genericTaxesTotal
                            .sub(itemTicket.getPriceIvaAmount())
                            .sub(itemTicket.getTotalInternalTax());
                }

            } else {
                internalTaxesTotal = internalTaxesTotal.add(itemTicket.getTotalInternalTax());
                ivaTotal = ivaTotal.add(itemTicket.getPriceIvaAmount());
                if (itemTicket.getItem().getGenericItem()) {
                    genericTaxesTotal = genericTaxesTotal
                            .add(itemTicket.getPriceIvaAmount())
                            .add(itemTicket.getTotalInternalTax());
                }
            }
        }
        return new DecimalNumber[] {ivaTotal, internalTaxesTotal, genericTaxesTotal};
    }

    //0-positive, 1-negative
    protected DecimalNumber[] calculateGrossTotals(Ticket ticket, boolean impactTaxesInGross) {
        // Uses the same returned/voiding rule as calculateInternalTaxes to choose a side, but adds
        // absolute extended prices, so both results grow as non-negative amounts.
        DecimalNumber totalPositive = DecimalNumber.ZERO;
        DecimalNumber totalNegative = DecimalNumber.ZERO;
        List items = ticket.getItems();
        if (items != null) {
            for (Iterator itemsIt = items.iterator(); itemsIt.hasNext();) {
                ItemTicket itemTicket = (ItemTicket) itemsIt.next();
                if( (itemTicket.isReturned() && !itemTicket.isVoiding()) ||
                        (!itemTicket.isReturned() && itemTicket.isVoiding()) ) {

                    totalNegative = totalNegative.add(itemTicket.getOriginalExtendedPrice().abs());
                    // When prices exclude taxes, IVA and internal tax are added as stored, without
                    // abs, on the same side as the item's price.
                    if (!impactTaxesInGross) {
                        totalNegative = totalNegative
                                .add(itemTicket.getPriceIvaAmount())
                                .add(itemTicket.getTotalInternalTax());
                    }

                } else {
                    totalPositive = totalPositive.add(itemTicket.getOriginalExtendedPrice().abs());
                    if (!impactTaxesInGross) {
                        totalPositive = totalPositive
                                .add(itemTicket.getPriceIvaAmount())
                                .add(itemTicket.getTotalInternalTax());
                    }
                }
                // Discounts of voiding items are skipped. Otherwise the item's discounts and promo
                // total are split by the item's returned flag, not by the ticket type.
                if( ! itemTicket.isVoiding() ){
                    DecimalNumber[] grossItemDisc = calculateGrossTotals(itemTicket.getDiscounts(), itemTicket.isReturned(), itemTicket.getDiscountPromoTotal());
                    totalPositive = totalPositive.add(grossItemDisc[0]);
                    totalNegative = totalNegative.add(grossItemDisc[1]);
                }
            }
        }
        List discounts = ticket.getDiscounts();
        TransactionSubtype trxSubtype = ticket.getType();
        DecimalNumber promoDiscountTotal = ticket.getPromoDiscountTotal();
        // The promo total is added once per ticket, whatever the number of ticket discounts.
        if (isReturnTransaction(trxSubtype)) {
            totalPositive = totalPositive.add(promoDiscountTotal.abs());
        } else {
            totalNegative = totalNegative.add(promoDiscountTotal.abs());
        }
        if (discounts != null) {
            for (Iterator discIt = discounts.iterator(); discIt.hasNext();) {
                Discount discount = (Discount) discIt.next();
	            if (isReturnTransaction(trxSubtype)) {
	                if(!discount.isVoiding()) {
	                    totalPositive = totalPositive.add(discount.getDiscount().abs());
	                } else {
	                    totalNegative = totalNegative.add(discount.getDiscount().abs());
	                }
            }
	            else {
	                if(discount.isVoiding()) {
	                    totalPositive = totalPositive.add(discount.getDiscount().abs());
	                } else {
	                    totalNegative = totalNegative.add(discount.getDiscount().abs());
	                }
	            }
        }

        }
        return new DecimalNumber[] {totalPositive, totalNegative};
    }

    /**
     * Only the RETURN subtype counts here; exchanges with a negative total are handled separately
     * in doIt.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is( transactionSubType );
    }
}
