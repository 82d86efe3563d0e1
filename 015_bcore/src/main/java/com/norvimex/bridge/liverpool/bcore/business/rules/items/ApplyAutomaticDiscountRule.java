/*
 * Adds a store-configured percentage discount with reason code AutomaticDiscount to the current
 * item ticket. doIt reads the operator session, the store options and the item ticket from the
 * context. It then runs a chain of exclusion checks: terminal kind, return cause, configured
 * transaction subtypes, gift refunds, tips, gift plans, marketplace or gift-priced items, tax type
 * and rate, and item group. Only when none of them applies does it compute the amount and check
 * for an existing automatic discount. It then attaches a Discount and a PriceModifier to the item
 * ticket and blocks further discounts on it.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ApplyAutomaticDiscountRule extends BusinessAbstractRule {
	private static final Logger logger = Logger.getLogger(ApplyAutomaticDiscountRule.class);	
	@Override
	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("session", OperatorSession.class);
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// Items on a terminal that Util.isSuburbiaTerminal reports never get this discount; the
		// rule returns without touching the ticket.
		if (Util.isSuburbiaTerminal(context, terminalDao)) {
			return null;
		}
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		// Every step below needs a TicketLiverpool inside the session's serialized transaction;
		// any other transaction, or none, leaves the item unchanged.
		if (session != null && session.getSerializedTransaction() != null
				&& session.getSerializedTransaction().getTransaction() != null
				&& TicketLiverpool.class.isInstance(session.getSerializedTransaction().getTransaction())) {

			TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
			// A return is skipped when getCDPRefoundAvailable is true or when its refund cause is
			// CAMBIO_IGUAL_PRECIO; other returns go on and may still get the discount.
			if (ticket != null && ticket.getType().is(TransactionSubtype.RETURN)) {
				if (ticket.getCDPRefoundAvailable()) {
					return null;
				} else {
					if (ticket.getRefundCause() != null
							&& ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO
									.equals(ticket.getRefundCause())) {
						return null;
					}
				}
			}

			
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) context.get("itemTicket");
			// Items flagged with a default amount keep their price as is.
			// ApplyDiscountToGiftWithSellRule sets this flag on normal refunds and BSP agency
			// services.
			if (itemTicket.isHasAmountDefault()) { return null; }
			
			ItemLiverpool item = (ItemLiverpool) itemTicket.getItem();

			boolean isStoreAutomaticDiscount = Util.isStoreAutomaticDiscount(storeOptions, ticket);
			boolean excludeTransaction = false;
			// The option is a comma-separated list of subtype codes; for example "5,12" excludes a
			// ticket whose additional subtype code is 12. Each entry goes through
			// Integer.parseInt, so a blank or non-numeric entry throws NumberFormatException.
			if (storeOptions.getTransactionsExclusionAutomaticDiscount() != null
					&& ticket.getAdditionalSubType() != null) {
				TransactionSubtypeLiverpool subType = (TransactionSubtypeLiverpool) ticket.getAdditionalSubType();
				String trxsExclusion[] = storeOptions.getTransactionsExclusionAutomaticDiscount().split(",");
				for (int i = 0; i < trxsExclusion.length; i++) {
					String trxExclusion = trxsExclusion[i];
					if (subType.getCode() == Integer.parseInt(trxExclusion)) {
						excludeTransaction = true;
						break;
					}
				}
			}

			// Gift refunds, tips and gift plans whose type plan is "2" are also excluded.
			// A ticket without an additional subtype is not treated as a gift refund.
			if (!excludeTransaction && (ticket.getAdditionalSubType() != null
					&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
					&& ticket.getTransaccionRegalo() || itemTicket.isPropina()	|| 
					(ticket.getGiftsPlan()!=null) && 
					   (ticket.getGiftsPlan().getTypePlan()!=null) && 
					   (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) )) {
				// && binds tighter than || in the condition above, so it reads as (refund-normal
				// subtype and gift transaction) or a tip item or (gift plan with type plan "2").
				excludeTransaction = true;
			}

			// Leaves alone any ticket that Util.isStoreAutomaticDiscount does not enable, items
			// without an ItemLiverpool, marketplace items, and items whose actual unit price
			// equals GIFT_ITEM_PRICE or 0.02.
			if (isStoreAutomaticDiscount && !excludeTransaction && item != null && !item.isMarketPlace()
					&& !itemTicket.getActualUnitPrice().equals(ConstantsLiverpool.GIFT_ITEM_PRICE)
					&& !itemTicket.getActualUnitPrice().equals(new DecimalNumber(0.02))) {

				boolean excludeAutomaticDiscount = false;
				// Defaults apply when the store options leave these values null: tax type "1" and
				// value zero. An item is excluded when its IVA type, or any of its internal tax
				// types, matches both the type and the value.
				String taxIDExclusion = "1";
				if (storeOptions.getTaxIDExclusionAutomaticDiscount() != null) {
					taxIDExclusion = storeOptions.getTaxIDExclusionAutomaticDiscount().toString();
				}
				DecimalNumber taxCategoryValueExclusion = DecimalNumber.ZERO;
				if (storeOptions.getTaxCategoryValueExclusionAutomaticDiscount() != null) {
					taxCategoryValueExclusion = storeOptions.getTaxCategoryValueExclusionAutomaticDiscount();
				}

				ItemIVATypeLiverpool itemIVAType = (ItemIVATypeLiverpool) item.getIvaType();
				if (itemIVAType != null && itemIVAType.getType().equals(taxIDExclusion)
						&& itemIVAType.getPercentage() != null
						&& itemIVAType.getPercentage().equals(taxCategoryValueExclusion)) {
					excludeAutomaticDiscount = true;
				}

				List internalTaxes = item.getInternalTaxes();
				if (!excludeAutomaticDiscount && internalTaxes != null && internalTaxes.size() > 0) {
					// The loop does not stop at a match, but nothing in it clears the flag, so one
					// matching tax is enough.
					Iterator it = internalTaxes.iterator();
					while (it.hasNext()) {
						InternalTaxLiverpool internalTax = (InternalTaxLiverpool) it.next();
						if (internalTax.getInternalTaxType() != null) {
							InternalTaxTypeLiverpool internalTaxType = (InternalTaxTypeLiverpool) internalTax
									.getInternalTaxType();
							if (internalTaxType.getType().equals(taxIDExclusion)
									&& internalTaxType.getAmount().equals(taxCategoryValueExclusion)) {
								excludeAutomaticDiscount = true;
							}
						}
					}
				}

				if (!excludeAutomaticDiscount && storeOptions.getGroupsItemExclusionAutomaticDiscount() != null
						&& item.getGroup() != null) {
					// Leading zeros are stripped on both sides, so "007" and "7" compare equal; an
					// all-zero group becomes the empty string and only matches another all-zero
					// entry.
					String group = item.getGroup().replaceFirst("^0*", "");
					String groups[] = storeOptions.getGroupsItemExclusionAutomaticDiscount().split(",");
					for (int i = 0; i < groups.length; i++) {
						String groupAutomaticDiscount = groups[i].replaceFirst("^0*", "");
						if (groupAutomaticDiscount.equals(group)) {
							excludeAutomaticDiscount = true;
							break;
						}
					}
				}

				if (!excludeAutomaticDiscount) {
					DecimalNumber discountPercent = DecimalNumber.ZERO;
					if (storeOptions.getDiscountAutomaticDiscount() != null) {
						discountPercent = storeOptions.getDiscountAutomaticDiscount();
					}

					// Multiplicando el porcentaje de descuento por el precio extendido
					DecimalNumber amount = discountPercent.mul(itemTicket.getExtendedPrice())
							.div(DecimalNumber.HUNDRED);
					// Example: a 10 percent option on an extended price of 249.99 gives 24.999,
					// kept at four decimals. A null or zero percent yields zero, and then no
					// discount is added.
					amount = RoundUtils.round(amount, 4);
					logger.error("Cantidad de descuentos descuentos: " + itemTicket.getDiscounts().size());
					boolean existAutomaticDicount = false;
					// The duplicate check runs only for SALE tickets, where an existing type-2
					// discount with reason AutomaticDiscount blocks a second one. On other ticket
					// types the flag stays false, so a discount is added each time the rule runs.
					if (ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
						Iterator itDiscounts = itemTicket.getDiscounts().iterator();
						while (itDiscounts.hasNext()) {
							Discount discount = (Discount) itDiscounts.next();
							logger.error("Tipo de descuento: " + discount.getReasonCode());
							logger.error("Tipo de descuento texto: " + discount.getReasonText());
							logger.error("Tipo de descuento Type: " + discount.getType());
							logger.error("Tipo de descuento TypeCode: " + discount.getTypeCode());
							if (discount.getReasonCode() != null && discount.getReasonCode().equals("AutomaticDiscount")
									&& discount.getType() == 2) {
								logger.error("Se encontr\u00f3 descuento automatico : " + discount.getReasonCode());
								existAutomaticDicount = true;								
							}
						}
					}
					
					logger.error("existAutomaticDicount : " + existAutomaticDicount);
					if (amount.greater(DecimalNumber.ZERO) && existAutomaticDicount==false) {
						logger.error("Entra a aplicar descuento : " + "AutomaticDiscount");
						Discount discount = new Discount();
						// The index is one past the current count, so the item's discounts are
						// numbered from 1 in the order they were added.
						discount.setIndex(itemTicket.getDiscounts().size() + 1);
						discount.setType(2);
						discount.setPromo(false);
						discount.setVoiding(false);
						discount.setReasonCode("AutomaticDiscount");
						discount.setBaseAmount(itemTicket.getItem().getPrice());
						discount.setDiscount(amount);
						discount.setPercent(discountPercent);
						PriceModifier priceModifier = new PriceModifier();
						priceModifier.setMethodCode("PO");
						priceModifier.setReason("0");
						priceModifier.setReasonText("NA");
						priceModifier.setAction("SB");
						priceModifier.setType("PER");
						priceModifier.setPercent(discount.getDiscount());
						// The discount and its price modifier are added together. Disabling
						// further discounts on the item ticket comes last.
						itemTicket.addDiscount(discount);
						itemTicket.addPriceModifier(priceModifier);
						itemTicket.setDiscountAllowed(Boolean.FALSE);
					}
				}
			}

		}
		return null;
	}
}
