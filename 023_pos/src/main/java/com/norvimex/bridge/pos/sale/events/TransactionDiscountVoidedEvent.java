package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Void transaction discount.
 * 
 * @searchWord voidTransactionDiscountEvent, voidTransactionDiscount,
 *             voidGlobalDiscountEvent, voidGlobalDiscount
 */
public class TransactionDiscountVoidedEvent extends Event {
	/**
	 * Constructor of this event.
	 */
	public TransactionDiscountVoidedEvent() {
		super();
	}
}
