/*
 * Adds a whole-transaction discount, either a currency amount or a percentage, to the ticket held
 * by the operator session. doIt reads and checks the amount, base and reason data from the
 * context, and rejects a fixed-tax base that reaches the base. It then picks a sale or return type
 * code from the transaction and calls createDiscount to compute and validate the amount.
 * applyDiscount appends the result to the ticket. validateDownLoadableItem, createDiscount and
 * applyDiscount are protected hooks for subclasses.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ApplyDiscountToTransactionRule extends BusinessAbstractRule implements Rule {
	
	public String doIt(Context context) {
		
		ContextAssertions contextAssertions = new ContextAssertions(context);
		
		contextAssertions.mandatory("session", OperatorSession.class);
		
		contextAssertions.mandatory("discountType", Integer.class);
		
		contextAssertions.mandatory("discountValue", DecimalNumber.class);
		
		contextAssertions.mandatory("discountTxBaseAmount", DecimalNumber.class);
		
		contextAssertions.optional("useDiscountToTransactionReasonCode", Boolean.class);
		contextAssertions.optional("discountToTransactionReasonCode", String.class);
		contextAssertions.optional("transactionDiscountReasonText", String.class);
		
		DecimalNumber base = (DecimalNumber) context.get("discountTxBaseAmount");
		// The fixed-tax base is optional and is not asserted. When present, it shrinks the largest
		// discount allowed.
		DecimalNumber baseFixedTax = (DecimalNumber) context.get("discountTxFixedTaxBaseAmount");
		DecimalNumber value = (DecimalNumber) context.get("discountValue");
		// 1 = currency amount discount, 2 = percent discount
		int type = context.getInt("discountType", 1);
		// The reason code is read only when the flag is true, and it is then trimmed. A missing
		// flag counts as false, so no code is stored.
		Boolean useDiscountToTransactionReasonCode = context.get("useDiscountToTransactionReasonCode") != null ? (Boolean) context.get("useDiscountToTransactionReasonCode") : Boolean.FALSE;
		String reasonCode = useDiscountToTransactionReasonCode ? ((String) context.get("discountToTransactionReasonCode")).trim() : null;
		String reasonText = context.get("transactionDiscountReasonText") != null ? ((String) context.get("transactionDiscountReasonText")).trim() : null;
		
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		
		// A fixed-tax base equal to or larger than the base leaves nothing to discount, so the
		// discount is rejected before anything is built.
		if(baseFixedTax!=null && baseFixedTax.greaterOrEqual(base))
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_DISCOUNT);
		}
		// This check does nothing here; subclasses can override it to reject certain transactions.
		validateDownLoadableItem(tx);		
		// Any transaction that is not a return is recorded with the sale type code.
		String typeCode = TransactionSubtype.SALE.getName();
		if (isReturnTransaction(tx.getType())) {
			typeCode = TransactionSubtype.RETURN.getName();
		}
		
		// The discount is built before it is added because its index is the ticket's discount
		// count at that moment.
		Discount discount = createDiscount(value, type, typeCode, base, reasonCode, reasonText, context);
		applyDiscount(discount, context);
		
		return null;
	}
	
	protected Discount createDiscount(DecimalNumber value, int type, String typeCode, DecimalNumber base, String reasonCode, String reasonText, Context context) {
		DecimalNumber amount = null;
		Discount disc = new Discount();
		DecimalNumber baseFixedTax = (DecimalNumber) context.get("discountTxFixedTaxBaseAmount");
		// With type 2, value 10 and base 250, the amount is round(10 × 250 / 100) = 25, and the
		// percentage is kept as well.
		if (type == 2) {
			disc.setPercent(value);
			amount = RoundUtils.round(value.mul(base).div(DecimalNumber.HUNDRED)).newScale();
		} else if (type == 1) {
			// With type 1, the value is the amount itself, only rounded.
			amount = RoundUtils.round(value).newScale();
		}
		// The amount must be strictly less than base minus fixed-tax base, or than the base when
		// "discountTxFixedTaxBaseAmount" is absent; also throws 10485 when the type is neither
		// 1 nor 2.
		if(amount!=null && !amount.greaterOrEqual(baseFixedTax != null ? base.sub(baseFixedTax) : base))
		{
			disc.setVoiding(false);
			disc.setBaseAmount(base);
			disc.setDiscount(amount);
			disc.setType(type);
			disc.setTypeCode(typeCode);
			disc.setReasonCode(reasonCode);
			disc.setReasonText(reasonText);
			
			OperatorSession session = (OperatorSession) context.get("session");
			
			Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
			// The index is the zero-based position this discount will take once applyDiscount
			// appends it.
			disc.setIndex(ticket.getDiscounts().size());
		}
		else
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_DISCOUNT);
		}
		return disc;
	}
	
	protected void applyDiscount(Discount discount, Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();		
		ticket.addDiscount(discount);
		
	}
	
	/**
	 * Subclasses can override this to reject transactions whose items may not be discounted.
	 */
	protected void validateDownLoadableItem(Transaction tx) {
	}
	
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
	 	return TransactionSubtype.RETURN.is(transactionSubType);
	}
	
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}
}
