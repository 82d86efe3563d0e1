package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

/**
 * Validates the void of a transaction discount: a known discount type (1 = amount,
 * 2 = percentage), no payments on the ticket, and an active transaction discount of that type,
 * which is put under "discount" for VoidTransactionDiscountRule.
 */
public class ValidateVoidTransactionDiscountRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		new ContextAssertions(context)
				.mandatory("session", OperatorSession.class)
				.mandatory("discountType", Integer.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		int type = ((Integer) context.get("discountType")).intValue();

		if (type != Discount.AMOUNT_TYPE && type != Discount.PERCENT_TYPE) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
		}
		// A null payments total counts as no payments; any non-zero total blocks the void.
		if (ticket.getPaymentsTotal() != null && !ticket.getPaymentsTotal().equals(DecimalNumber.ZERO)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_DISCOUNT_WITH_PAYMENTS);
		}

		// The latest discount of the type that is neither voided nor a voiding entry is voided.
		List discounts = ticket.getDiscounts();
		// When the ticket has no active discount of the type the loop does not run and the
		// not-found error follows.
		for (int i = discounts.size() - 1; i > -1 && ticket.isDiscountActive(type); i--) {
			Discount discount = (Discount) discounts.get(i);
			if (discount.getType() == type && !discount.isVoidFlag() && !discount.isVoiding()) {
				context.put("discount", discount);
				return null;
			}
		}
		throw BcBusinessExceptionFactory.create(ErrorCodes.TX_DISCOUNT_TYPE_NOT_FOUND);
	}
}
