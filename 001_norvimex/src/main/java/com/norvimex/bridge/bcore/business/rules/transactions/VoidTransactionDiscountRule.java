package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Voids the transaction discount found by ValidateVoidTransactionDiscountRule: the original is
 * flagged as voided and a copy marked as voiding is added to the ticket, so that the subtotal
 * calculation takes the discount back off.
 */
public class VoidTransactionDiscountRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		new ContextAssertions(context)
				.mandatory("session", OperatorSession.class)
				.mandatory("discount", Discount.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		Discount discountToVoid = (Discount) context.get("discount");

		// The copy is taken before the original is flagged, so the voiding entry does not carry
		// the void flag.
		Discount voidingDiscount = (Discount) discountToVoid.clone();
		discountToVoid.setVoidFlag(true);
		voidingDiscount.setVoiding(true);
		// The new entry takes the next free position: with 3 discounts on the ticket its index is
		// 3.
		voidingDiscount.setIndex(ticket.getDiscounts().size());
		ticket.addDiscount(voidingDiscount);
		return null;
	}
}
