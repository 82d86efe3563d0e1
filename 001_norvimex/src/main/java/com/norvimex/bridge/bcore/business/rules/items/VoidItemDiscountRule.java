/*
 * Voids a discount on an item ticket by adding reversing entries rather than removing the
 * originals, then copies any approvals onto that item. doIt requires "itemTicket".
 * performVoidItemDiscount then takes one of two paths. One voids the single discount given under
 * "discount". The other runs for kits when both store kit options are on: it voids one discount of
 * "discountType" on each linked item. Both paths end in createVoidDiscount, which flags the
 * original, adds a voiding clone of it and adds a price modifier with the opposite action.
 * Discounts are voided before approvals are attached, so if voiding throws, no approvals are
 * added.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class VoidItemDiscountRule extends BusinessAbstractRule implements Rule {
	
	public String doIt(Context ctx) {
		ContextAssertions ctxt = new ContextAssertions(ctx);
		ctxt.mandatory("itemTicket", ItemTicket.class);

		this.performVoidItemDiscount(ctx, ctxt);
		this.performApprovals(ctx);

		return null;
	}

	protected void performApprovals(Context ctx) {
		ItemTicket item = (ItemTicket) ctx.get("itemTicket");
		Approvals approvals = (Approvals) ctx.get("approvals");
		// Approvals are optional; when they are null or empty, the item's authorizations stay
		// unchanged.
		if (approvals != null && !approvals.getApprovals().isEmpty()) {
			Iterator i = approvals.getApprovals().iterator();
			while (i.hasNext()) {
				OperationApproval oa = (OperationApproval) i.next();
				item.getAuthorizations().add(oa);
			}
		}
	}

	protected void performVoidItemDiscount(Context ctx,
			ContextAssertions ctxt) {
		// Si se necesita eliminar descuentos a 
		// los item tickets que componen un kit
		if (this.mustVoidAllItemDiscountsType(ctx)) {
			// On the kit path, discounts are chosen by type on the linked items, so a specific
			// "discount" is not required.
			ctxt.optional("discount", Discount.class);
			voidAllItemDiscountsType(ctx);
		} else {
			// solo anula el descuento indicado
			ctxt.mandatory("discount", Discount.class);
			voidItemDiscount(ctx);
		}
	}

	protected void voidAllItemDiscountsType(Context ctx) {
		ItemTicket item = (ItemTicket) ctx.get("itemTicket");
		// "discountType" is not asserted; it is only unboxed inside getItemDiscountToVoid, and
		// only for linked items that have discounts.
		Integer discountType = (Integer) ctx.get("discountType");
		List linkedItemTickets = item.getLinkedItemTickets();
		// A kit with no linked items voids nothing and raises no error.
		if (null != linkedItemTickets && !linkedItemTickets.isEmpty()) {
			Iterator it = linkedItemTickets.iterator();
			while (it.hasNext()) {
				ItemTicket linkedItemTicket = (ItemTicket) it.next();
				Discount discountToVoid = getItemDiscountToVoid(
						linkedItemTicket, discountType);
				if (null != discountToVoid) {
					createVoidDiscount(linkedItemTicket, discountToVoid);
				}
			}
		}
	}

	protected Discount getItemDiscountToVoid(
			ItemTicket itemTicket, Integer discountType) {
		List discounts = itemTicket.getDiscounts();
		if (null != discounts && !discounts.isEmpty()) {
			// 1 = importe, 2 = porcentaje
			if (1 != discountType.intValue()
					&& 2 != discountType.intValue()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
			}
			Iterator i = discounts.iterator();
			while (i.hasNext()) {
				Discount discount = (Discount) i.next();
				// The first active, non-voiding discount of the requested type is chosen, so at
				// most one discount per linked item is voided.
				if (!discount.isVoidFlag() && !discount.isVoiding()
						&& discount.getType() == discountType.intValue()) {
					return discount;
				}
			}
			// Linked items handled before this one have already received their voiding entries
			// when this exception is thrown.
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.DISCOUNT_TYPE_NOT_FOUND);
		}
		// A null result makes voidAllItemDiscountsType skip this linked item.
		return null;
	}

	protected void voidItemDiscount(Context ctx) {
		ItemTicket item = (ItemTicket) ctx.get("itemTicket");
		Discount discountToVoid = (Discount) ctx.get("discount");
		createVoidDiscount(item, discountToVoid);
	}

	protected void createVoidDiscount(ItemTicket item,
			Discount discountToVoid) {
		// The clone is taken before the original is flagged, so the copy keeps the flag's earlier
		// value and is marked as the voiding entry instead.
		Discount voidedDiscount = (Discount) discountToVoid.clone();
		discountToVoid.setVoidFlag(true);
		voidedDiscount.setVoiding(true);
		// The lookup throws if no modifier matches; by that point the original discount is already
		// flagged void.
		PriceModifier voidedPriceModifier = (PriceModifier) this
				.getPriceModifierToVoid(item, voidedDiscount).clone();
		// The reason is always set to "AD". The action is swapped, SB to AD and AD to SB; any
		// other action is left unchanged.
		voidedPriceModifier.setReason("AD");
		if ("SB".equals(voidedPriceModifier.getAction())) {
			voidedPriceModifier.setAction("AD");
		} else if ("AD".equals(voidedPriceModifier.getAction())) {
			voidedPriceModifier.setAction("SB");
		}
		item.addDiscount(voidedDiscount);
		item.addPriceModifier(voidedPriceModifier);
	}

	protected boolean mustVoidAllItemDiscountsType(Context ctx) {
		ItemTicket item = (ItemTicket) ctx.get("itemTicket");
		StoreOptions storeOptions = (StoreOptions) ctx
				.get("storeOptions");
		// Boolean.TRUE.equals treats a null kit flag as not a kit. storeOptions is not asserted
		// and is dereferenced only for kits.
		if (Boolean.TRUE.equals(item.isKit())
				&& storeOptions.isExtendKitInTicket()
				&& storeOptions.isIncludeKitInTicket()) {
			return true;
		}
		return false;
	}

	private PriceModifier getPriceModifierToVoid(ItemTicket item,
			Discount discount) {
		Iterator i = item.getPriceModifiers().iterator();
		while (i.hasNext()) {
			PriceModifier pm = (PriceModifier) i.next();
			// The first matching modifier in list order is the one returned.
			if (equals(discount, pm)) {
				return pm;
			}
		}
		throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_DISCOUNT_PRICE_MODIFIER_NOT_FOUND);
	}

	private boolean equals(Discount discount, PriceModifier pm) {
		// A modifier matches when all of these hold: the discount is not a promo, the method code
		// is "PO", the reasons are equal or either is null, the action is "SB", the amounts are
		// equal and the types pair PER with 2 or AMT with 1. For example, a type 1 discount of 5
		// with no reason matches a PO/SB/AMT modifier of 5 whatever its reason.
		return !discount.isPromo()
				&& "PO".equals(pm.getMethodCode())
				&& (discount.getReasonCode() == null
						|| pm.getReason() == null || discount.getReasonCode()
						.equals(pm.getReason()))
				&& "SB".equals(pm.getAction())
				&& pm.getAmount().equals(discount.getDiscount())
				&& ("PER".equals(pm.getType())
						&& 2 == discount.getType()
						|| "AMT".equals(pm.getType())
						&& 1 == discount.getType());
	}
}
