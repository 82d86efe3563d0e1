package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;

/**
 * <p>Find budgets transaction was successful.</p>
 */ 
public class FindBudgetsSuccessfulEvent extends AbstractFindTransactionSuccesfulEvent {

	/**
	 * Constructor of this event. 
	 * @param findTransactionResultsRepresentation
	 */
	public FindBudgetsSuccessfulEvent(FindTransactionsResultsRepresentation findTransactionResultsRepresentation) {
		super(findTransactionResultsRepresentation);
	}
}
