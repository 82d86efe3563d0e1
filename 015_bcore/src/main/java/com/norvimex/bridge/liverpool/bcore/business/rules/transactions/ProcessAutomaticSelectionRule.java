/*
 * Sets the context's "automaticSignoff" flag and the session's automatic-transaction terminal
 * options from the transaction held in the session's serialized state, not from the context's
 * "transaction" entry. Restaurant, delivery and delivery-refund tickets that are not cancellations
 * turn sign-off off and enable automatic transactions of their own subtype code. Other tickets
 * take both settings from the terminal configuration matching the terminal's NVRAM type, and
 * non-ticket transactions get sign-off on.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TerminalConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

public class ProcessAutomaticSelectionRule extends BusinessAbstractRule implements Rule {
	public static final Logger logger = Logger.getLogger(ProcessAutomaticSelectionRule.class);

	@Override
	protected String doIt(Context context) {

		new ContextAssertions(context)
			.mandatory("transaction", Transaction.class)
			.mandatory("session", OperatorSession.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			
			// A null cancel flag fails this test, so such a ticket falls to the
			// terminal-configuration branch even when its subtype matches.
			if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) 
				&& (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) 
				&& ticket.getCancelFlag() != null && !ticket.getCancelFlag()) {
				context.put("automaticSignoff", Boolean.FALSE);
				session.getSerializedOptions().getTerminalOptions().setAutomaticTransactionEnabledParameter(Boolean.valueOf(true));
				// The automatic transaction type mirrors which of the three subtypes matched,
				// using that subtype's code.
				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)) {
					session.getSerializedOptions().getTerminalOptions().setAutomaticTransactionTypeParameter(new Integer(TransactionSubtypeLiverpool.SALE_RESTAURANTE.getCode()));
				}
				else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)) {
					session.getSerializedOptions().getTerminalOptions().setAutomaticTransactionTypeParameter(new Integer(TransactionSubtypeLiverpool.SALE_DELIVERY.getCode()));
				}
				else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
					session.getSerializedOptions().getTerminalOptions().setAutomaticTransactionTypeParameter(new Integer(TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()));
				}
			}
			else {
				// A terminal already in the context is used as is; the DAO lookup by code happens
				// only when it is missing, and its result is not put back in the context.
				String terminalCode = (String) context.get("terminalCode");
				TerminalLiverpool terminal = (TerminalLiverpool) context.get("terminal");
				
				if (terminalCode != null && terminal == null){
					ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
					terminal = (TerminalLiverpool) terminalDao.findByTerminalCode(terminalCode);
				}
				
				StoreLiverpoolOptions so  = (StoreLiverpoolOptions) context.get("storeOptions");
				// This step requires "storeOptions" in the context and a terminal with NVRAM;
				// otherwise these dereferences throw NullPointerException.
				TerminalConfigurationLvpl terminalConfiguration = Util.getTerminalConfigurationLvpl(so.getTerminalsConfigurations(), terminal.getNvram().getTerminalType());

				// With no matching configuration, this branch sets neither "automaticSignoff" nor
				// the terminal options.
				if (terminalConfiguration != null){
					context.put("automaticSignoff", terminalConfiguration.isAutomaticSignoff());
					session.getSerializedOptions().getTerminalOptions().setAutomaticTransactionEnabledParameter(terminalConfiguration.isAutomaticSignoff());
				}
			}

		} else {
			context.put("automaticSignoff", Boolean.TRUE);
		}

		return null;
	}
}
