/*
 * Stops a ticket when one of its fuel dispatches is not recorded as paid at its pump. doIt takes
 * the operator session from the context and checks only when the session's serialized transaction
 * is a Ticket whose cancel flag is false. Each non-void item with both a fuel ID and a pump number
 * is looked up through ICenturyFsDAO.getPumpPaid, and the first unpaid one throws
 * CANT_PAID_DISPATCH.
 */
package com.norvimex.bridge.bcore.business.rules.gasStation;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICenturyFsDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class PaidDispatchesRule extends BusinessAbstractRule implements Rule {

	@Override
	protected String doIt(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		if (session.getSerializedTransaction().getTransaction() instanceof Ticket) {
			final Ticket ticket = ((Ticket) session.getSerializedTransaction().getTransaction());
			if (ticket.getCancelFlag() == false) {
				for (final Object o : ticket.getItems()) {
					final ItemTicket itemTicket = (ItemTicket) o;
					if (!StringUtils.isEmpty(itemTicket.getFuelID()) && !StringUtils.isEmpty(itemTicket.getPumpNumber()) && !itemTicket.isVoidFlag()) {
						// The DAO is created only for items that name both a pump and a fuel, once
						// per such item.
						final ICenturyFsDAO centuryFsDAO = (ICenturyFsDAO) DaoFactory.create(ICenturyFsDAO.class);
						final Boolean pumpPaid = centuryFsDAO.getPumpPaid(itemTicket.getPumpNumber(),
								itemTicket.getFuelID());
						if (!pumpPaid) {
							throw BcBusinessExceptionFactory.create(ErrorCodes.CANT_PAID_DISPATCH);
						}
					}
				}
			}
		}
		// Reached when the transaction is not a Ticket, is cancelled, or every checked dispatch is
		// paid.
		return null;
	}
}
