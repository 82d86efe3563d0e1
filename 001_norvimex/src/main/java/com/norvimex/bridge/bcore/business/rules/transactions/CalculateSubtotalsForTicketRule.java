/*
 * Recalculates a ticket's item discounts, extended prices, subtotals, total, purchase amount and
 * transaction-level discount in one pass over its items. Each item goes through the inherited
 * calculate method, which accumulates running totals in a single CalculationData instance. Each
 * item's discount fields are read from it right after its call, and the ticket-level sums are read
 * after the loop. Protected hooks for the original price, the total and the transaction-type tests
 * let subclasses change single steps.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class CalculateSubtotalsForTicketRule
    extends CalculateSubtotalsRule {

	public String doIt(Context context) {
		new ContextAssertions(context).mandatory("transaction", Ticket.class);
		Ticket ticket = (Ticket) context.get("transaction");

		List<ItemTicket> items = ticket.getItems();
		Iterator<ItemTicket> itemIt = items.iterator();
		DecimalNumber purchaseAmount = DecimalNumber.ZERO;

		CalculationData calculationData = new CalculationData();

		while (itemIt.hasNext()) {
			ItemTicket itemTicket = itemIt.next();
			
			DecimalNumber originalExtendedPrice = getOriginalExtendedPrice(ticket, itemTicket);
			
			calculate(calculationData, ticket.getType(), itemTicket.getItem(),originalExtendedPrice ,
					itemTicket.getDiscounts(), itemTicket.isReturned(), itemTicket.isVoiding(), itemTicket.isSurcharge());

			// These fields are read immediately after calculate runs for this item, before the
			// next item reuses the same CalculationData.
			itemTicket.setDiscountAmntTotal(calculationData.discountAmountntByItem);
			itemTicket.setDiscountPerTotal(calculationData.discountPercentageByItem);

			itemTicket.setDiscountTotal(calculationData.discountAmountntByItem.add(calculationData.discountPercentageByItem));
			// Must follow setDiscountTotal above, because the extended price is derived from
			// getDiscountTotal.
			calculateExtendedPrice(ticket, itemTicket, originalExtendedPrice);

			// Purchase amount counts only merchandise. Items with no item or item type, CHRG and
			// SERV types, and returned, voiding or void-flagged lines are all left out.
			if (itemTicket.getItem()!= null && itemTicket.getItem().getItemType()!= null &&
				!"CHRG".equals(itemTicket.getItem().getItemType().getCode()) 
				&& !"SERV".equals(itemTicket.getItem().getItemType().getCode()) 
				&& ! itemTicket.isReturned() 
				&& !itemTicket.isVoiding() 
				&& !itemTicket.isVoidFlag()){
				purchaseAmount = purchaseAmount.add(itemTicket.getExtendedPrice());
			}
		}

		// Item discounts combine negative discounts on sold items and positive discounts on
		// returned items, and the sum is then rescaled with newScale.
		DecimalNumber descSubtotal = calculationData.discountsNegativeOverSoldItems
				.add(calculationData.discountsPositiveOverReturnItem).newScale();
		ticket.setDiscountsItemsTotal(descSubtotal);

		DecimalNumber subtotal = calculationData.positiveTotal.add(calculationData.negativeTotal);
		ticket.setSubtotal(subtotal);

		ticket.setDiscountableSubtotal(calculationData.discountablePositiveTotal.add(calculationData.discountableNegativeTotal));

		DecimalNumber total = calculateTotal(ticket, subtotal, descSubtotal);

		ticket.setTotal(total);
		
		ticket.setPurchaseAmount(purchaseAmount);

		DecimalNumber transactionDiscount = calculateDiscounts(ticket.getDiscounts());
		// Prorating receives the discount before any sign change. Afterwards it is negated except
		// on returns, so 15 becomes -15 on a sale and stays 15 on a return.
		setProrratedTransactionDiscount(ticket, transactionDiscount);
		if (!isReturnTransaction(ticket.getType()))
			transactionDiscount = transactionDiscount.negate();

		ticket.setDiscountsTransactionTotal(transactionDiscount);

		return null;
	}

	protected void calculateExtendedPrice(Ticket ticket, ItemTicket itemTicket, DecimalNumber originalExtendedPrice) {
		// Sale, payment-on-account and budget tickets, and any item that is not returned, add the
		// discount total. Only returned items on other ticket types subtract it. With an original
		// price of 100 and a discount total of 10, that gives 110 or 90.
		if (isSaleTransaction(ticket.getType()) || ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                        ticket.getType().is(TransactionSubtype.BUDGET) || !itemTicket.isReturned())
			itemTicket.setExtendedPrice(originalExtendedPrice.add(itemTicket.getDiscountTotal()));
		else if (isReturnTransaction(ticket.getType()) || itemTicket.isReturned())
			itemTicket.setExtendedPrice(originalExtendedPrice.sub(itemTicket.getDiscountTotal()));
	}

	/**
	 * The total is the subtotal plus item discounts; the transaction-level discount is computed
	 * afterwards and is not included here.
	 */
	protected DecimalNumber calculateTotal(Ticket ticket, DecimalNumber subtotal, DecimalNumber descSubtotal) {
		return subtotal.add(descSubtotal);
	}

	protected DecimalNumber getOriginalExtendedPrice(Ticket ticket, ItemTicket itemTicket) {
		return itemTicket.getOriginalExtendedPrice();
	}

	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.RETURN);
	}

	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.SALE);
	}
}
