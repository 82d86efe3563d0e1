package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;

/**
 * Spreads every ticket-level discount that is not a LiverpoolDiscount across the priced,
 * non-annulled items and records each item's share.
 */
public class ProratedTotalDiscountsRule extends AbstractRule {

	public static final Logger logger = Logger.getLogger(ProratedTotalDiscountsRule.class);

	@Override
	protected String doIt(Context context) {

		// obtain ticket
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// Shares are recalculated from scratch on every run, so earlier prorations are cleared
		// first to avoid adding them up twice.
		if (ticket.getDiscounts() != null && ticket.getDiscounts().size() > 0) {

			// clear
			this.cleanDiscountsItem(ticket);

			// Verify that you have discounts at the ticket level
			for (int i = 0; i < ticket.getDiscounts().size(); i++) {

				final Discount discount = (Discount) ticket.getDiscounts().get(i);

				// The rounding remainder restarts for each discount and is carried from item to
				// item within it.
				DecimalNumber round = new DecimalNumber(0);

				// Skip LiverpoolDiscount instances
				if (!(discount instanceof LiverpoolDiscount)) {

					for (int j = 0; j < ticket.getItems().size(); j++) {

						final ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItems().get(j);

						// Create discount apportionment for each item
						if (!itemTicket.getExtendedPrice().lessOrEqual(DecimalNumber.ZERO) && !itemTicket.isAnnulled()) {

							round = this.processItemDiscount(itemTicket, round, discount, ticket);
						}
					}
				}
			}
		}

		// Creating context with the transaction
		context.put("transaction", ticket);

		return null;
	}

	// returns the rounding remainder to carry over to the next item
	private DecimalNumber processItemDiscount(ItemTicketLiverpool itemTicket, DecimalNumber round, Discount discount,
			TicketLiverpool ticket) {

		DecimalNumber acumuledDiscountItem = DecimalNumber.ZERO;

		// Verifiy that the item has discounts
		if (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {

			for (int k = 0; k < itemTicket.getDiscounts().size(); k++) {

				final Discount discountItem = (Discount) itemTicket.getDiscounts().get(k);
				acumuledDiscountItem = acumuledDiscountItem.add(discountItem.getDiscount());
			}
		}

		/**********
		 * AMOUNT *
		 **********/

		if (discount.getType() == 1) {

			ProratedDiscountTotal discountTotal = new ProratedDiscountTotal();

			// Amount to be distributed calculation
			DecimalNumber amount = ((itemTicket.getActualUnitPrice().mul(itemTicket.getQuantity()))
					.sub(acumuledDiscountItem))
							.sub(itemTicket.getDiscountPromoTotal().abs());
			// Amount on which it will be prorated calculation
			DecimalNumber baseAmount = (((ticket.getSubtotal().abs())
					.sub(ticket.getTotalPromoDiscountToShow().abs()))
							.sub(ticket.getDiscountsItemsTotal().abs()));
			// Amount to prorate calculation
			amount = ((amount.mul(discount.getDiscount()))
					.div(baseAmount));

			// Adds back the remainder carried from the previous item, converted from hundredths.
			amount = new DecimalNumber(String.valueOf(amount.doubleValue()
					+ (round.doubleValue() / 100)));

			// obtain amount of discount taking the round as a base
			final DecimalNumber newAmount = new DecimalNumber(amount).newScale(2,
					4);

			// save decimal part
			round = ((amount.sub(newAmount)).mul(DecimalNumber.HUNDRED));
			// Keeps the part lost by rounding to two decimals, times 100, so the next item can
			// absorb it and the shares add up closer to the discount.
			round = new DecimalNumber(round).newScale(2,
					4);

			// fill the discount each item
			discountTotal.setDiscountAmountTlog(newAmount);
			discountTotal.setDiscountTypeTlog("03");
			discountTotal.setDescription(Messages.get("liverpool.descuentos.item.cantidad"));

			// add discount to iem
			itemTicket.setTotalProratedTotalDiscount(itemTicket.getTotalProratedTotalDiscount().add(newAmount));
			itemTicket.getProratedDiscountsTotal().add(discountTotal);
		}

		/**************
		 * PERCENTAGE *
		 **************/

		if (discount.getType() == 2) {

			ProratedDiscountTotal discountTotal = new ProratedDiscountTotal();

			// Amount to be distributed calculation
			DecimalNumber amount = DecimalNumber.ZERO;
			// Type 2 is a percentage on the item's net amount, after prorations already applied,
			// so several percentage discounts compound; for example, 10% on 200 gives 20, and a
			// second 10% is taken on 180.
			amount = ((itemTicket.getActualUnitPrice().mul(itemTicket.getQuantity()))
					.sub(acumuledDiscountItem))
							.sub(itemTicket.getTotalProratedTotalDiscount())
							.sub(itemTicket.getDiscountPromoTotal().abs());

			// apply the discount at the item level as it is taken
			// directly as a percentage
			amount = new DecimalNumber(String.valueOf(amount.doubleValue() * discount.getPercent().doubleValue() / 100));

			amount = new DecimalNumber(String.valueOf(amount.doubleValue() + (round.doubleValue() / 100)));

			// obtain amount of discount taking the round as a base
			final DecimalNumber newAmount = amount.newScale(2, 4);

			// save decimal part
			round = (amount.sub(newAmount)).mul(DecimalNumber.HUNDRED);
			round = new DecimalNumber(round).newScale(2,
					4);

			// fill the discount each item
			discountTotal.setDiscountAmountTlog(newAmount);
			discountTotal.setDiscountTypeTlog("02");
			discountTotal.setDescription(Messages.get("liverpool.descuentos.item.porcentual"));

			// add discount to item
			itemTicket.setTotalProratedTotalDiscount(itemTicket.getTotalProratedTotalDiscount().add(newAmount));
			itemTicket.getProratedDiscountsTotal().add(discountTotal);
		}

		return round;
	}

	// clean all the discounts applied to each item
	private void cleanDiscountsItem(Ticket ticket) {

		for (int j = 0; j < ticket.getItems().size(); j++) {

			final ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItems().get(j);

			// reset prorated discounts
			itemTicket.setTotalProratedTotalDiscount(DecimalNumber.ZERO);
			itemTicket.getProratedDiscountsTotal().clear();
		}
	}
}
