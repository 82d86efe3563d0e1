/*
 * Serves as the abstract base for events carrying a FindTransactionsResultsRepresentation. The
 * representation is set by the constructor and held in a protected field, so subclasses may read
 * or replace it.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.mvp.Event;

public abstract class AbstractFindTransactionSuccesfulEvent extends Event
{
	protected FindTransactionsResultsRepresentation representation;

	public AbstractFindTransactionSuccesfulEvent(final FindTransactionsResultsRepresentation reasonsRepresentation)
	{
		super();
		this.representation = reasonsRepresentation;
	}

	public FindTransactionsResultsRepresentation getRepresentation()
	{
		return representation;
	}
}
