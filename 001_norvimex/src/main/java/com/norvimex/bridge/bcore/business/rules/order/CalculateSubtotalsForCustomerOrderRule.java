/*
 * Recomputes per-line discounts and transaction totals for a customer order. Each line goes
 * through the inherited calculate with one shared CalculationData, and its per-item discount
 * fields are written back to that line. The accumulated totals then set the transaction's discount
 * subtotal, subtotal, discountable subtotal and total. The transaction discount's sign depends on
 * whether the subtype is RETURN.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.CalculateSubtotalsRule;
import com.norvimex.bridge.bcore.business.rules.transactions.CalculationData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class CalculateSubtotalsForCustomerOrderRule extends CalculateSubtotalsRule {

	
	public String doIt(Context context) {
		new ContextAssertions(context).mandatory("transaction", CustomerOrderControlTransaction.class);

		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) context.get("transaction");

		List items = coct.getCustomerOrderControlTransactionLineItems();
		Iterator it = items.iterator();
		CalculationData cd = new CalculationData();
		while(it.hasNext()) {
			CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) it.next();
			DecimalNumber originalExtendedPrice = coctLineItem.getExtendedPrice();
			calculate(cd, coct.getType(), coctLineItem.getItem(), originalExtendedPrice, coctLineItem.getDiscounts(), coctLineItem.isReturned(), coctLineItem.isVoid(), coctLineItem.isSurcharge());
			
			coctLineItem.setDiscountAmntTotal(cd.discountAmountntByItem);
			coctLineItem.setDiscountPerTotal(cd.discountPercentageByItem);
			// Discount total is the amount part plus the percentage part. The new extended price
			// is the base plus that total, e.g. 100 with a total of -10 gives 90.
			coctLineItem.setDiscountTotal(cd.discountAmountntByItem.add(cd.discountPercentageByItem));
			coctLineItem.setExtendedPrice(originalExtendedPrice.add(coctLineItem.getDiscountTotal()));
		}
		
		DecimalNumber descSubtotal = cd.discountsNegativeOverSoldItems.add(cd.discountsPositiveOverReturnItem);
		coct.setDiscountsItemsTotal(descSubtotal);
		
		DecimalNumber subtotal = cd.positiveTotal.add(cd.negativeTotal);
		coct.setSubtotal(subtotal);
		
		coct.setDiscountableSubtotal(cd.discountablePositiveTotal.add(cd.discountableNegativeTotal));
		
		// Total is subtotal plus item discounts. The transaction-level discount is stored
		// separately and not added in here.
		DecimalNumber total = subtotal.add(descSubtotal);
		coct.setTotal(total);
	
		DecimalNumber transactionDiscount = calculateDiscounts(coct.getDiscounts());
		// calculateDiscounts returning 5 is stored as -5 for non-RETURN subtypes and as 5 for
		// RETURN.
		if (!isReturnTransaction(coct.getType())) {
			transactionDiscount = transactionDiscount.negate();
		}
		
		coct.setDiscountsTransactionTotal(transactionDiscount);
	
		return null;
	}
	
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return transactionSubType.is(TransactionSubtype.RETURN);
	}
	
}
