/*
 * Adds a price-difference discount to an item when a marketplace refund's order line shows a lower
 * unit price than the item's own. The rule reads the ticket and its item ticket from the context
 * and matches the item's barcode against each marketplace order line's SKU. For a match it picks
 * the line's unit price by order currency and compares it with the item's per-unit extended price.
 * When the line price is lower, a non-promotional discount covering the gap times the quantity is
 * appended to the item; tickets of any other subtype pass through untouched.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

/**
* Check if the transaction is a refund and find in mirakl data for original item price.
* */
public class ApplyDiscountToItemMarketPlaceRefundRule extends BusinessAbstractRule{

	protected String doIt(Context context) {

		new ContextAssertions(context)
		.mandatory("item", ItemLiverpool.class)
		.mandatory("transaction", TicketLiverpool.class);

		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		// The item ticket comes from the "itemTicket" key; its barcode, extended price, quantity
		// and discount list drive everything below.
		ItemTicketLiverpool item = (ItemTicketLiverpool) context.get("itemTicket");

		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)){
			OrderMirakl orderMirakl = ticket.getOrderMirakl();
			List<LineMirakl> linesMirakl = orderMirakl.getOrderLines();

			for( LineMirakl lineMirakl : linesMirakl ){
				// Leading zeros are stripped from both codes before comparing, so SKU "000123"
				// matches barcode "123"; every matching line is processed, so two matching lines
				// add two discounts.
				if(lineMirakl.getProductSku().replaceFirst("^0*", "").equals(item.getBarcode().replaceFirst("^0*", ""))){
					//unit price of the item and marketplace price
					DecimalNumber amountOriginal = new DecimalNumber(item.getExtendedPrice());
					DecimalNumber amountFinal = null;

					//check currency code, to know which price we need to use.
					if(ticket.getOrderMirakl().getCurrencyIsoCode().equals(Messages.get("liverpool.marketplace.currencyIsoCode")))
						amountFinal = new DecimalNumber(lineMirakl.getPriceUnit());
					else{
						// For any other currency the priceUnitMx value is used, reduced by
						// montoLiverPromo when that text is present and non-empty.
						amountFinal = new DecimalNumber(lineMirakl.getPriceUnitMx());
						if(lineMirakl.getMontoLiverPromo()!=null && !lineMirakl.getMontoLiverPromo().equals("")){
							amountFinal = amountFinal.sub(new DecimalNumber(lineMirakl.getMontoLiverPromo()));
						}
					}

					// Turns the extended price into a unit price so it can be compared with the
					// line's unit price, e.g. extended 300 over quantity 3 gives 100.
					amountOriginal = amountOriginal.div(item.getQuantity());

					//if the marketplace price is lower, we add the discount.
					DecimalNumber newDiscountTotal;
					// Only a strictly lower marketplace price adds a discount; an equal or higher
					// price leaves the item unchanged.
					if(amountFinal.less(amountOriginal)){
						DecimalNumber discountPercent = DecimalNumber.ZERO;
						//Add discount on item
						Discount discount = new Discount();
						// The index is one past the current discount count, which keeps indexes
						// sequential from 1.
						discount.setIndex(item.getDiscounts().size() + 1);
						discount.setType(2);
						discount.setPromo(false);
						discount.setVoiding(false);
						discount.setReasonCode("");

						newDiscountTotal = amountOriginal.sub(amountFinal);
						// Tracing unit 100 and marketplace 80: the gap is 20, the percent is 20 *
						// 100 / 100 = 20 rounded to four decimals, and the discount amount set
						// below is 20 * 3 = 60.
						discountPercent = RoundUtils.round(newDiscountTotal.mul(DecimalNumber.HUNDRED).div(amountOriginal), 4);

						discount.setDiscount(newDiscountTotal.mul(item.getQuantity()));
						discount.setPercent(discountPercent);
						discount.setBaseAmount(item.getExtendedPrice());

						item.addDiscount(discount);
					}
				}
			}

		}

		// Always returns null; the outcome lives only in the item's discount list.
		return null;
	}
}
