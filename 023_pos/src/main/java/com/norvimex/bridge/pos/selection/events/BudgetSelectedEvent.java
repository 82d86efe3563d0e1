/*
 * Transaction-selected event whose carried header is the budget the user picked.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;

public class BudgetSelectedEvent extends AbstractTransactionSelectedEvent {

	public BudgetSelectedEvent(TrxHeaderData trxHeaderData) {
		super(trxHeaderData);
	}

}
