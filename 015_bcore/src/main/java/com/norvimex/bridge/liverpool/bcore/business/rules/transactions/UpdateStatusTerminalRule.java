/*
 * Closes a terminal after a non-training transaction. It sets the terminal state's status to 0,
 * disables it, puts it in the context as terminalState and saves it. It then has the Liverpool
 * state DAO close the terminal, using the context's terminalCode and storeOptions. Last, it
 * appends a terminal-close warning to the context's warningList.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.daos.ITerminalStateLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateStatusTerminalRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(UpdateStatusTerminalRule.class.getName());

	@Override
	protected String doIt(Context context) {
		ContextAssertions assertions = new ContextAssertions(context);
		assertions.mandatory("transaction", TransactionLiverpool.class);
		ITerminalStateDAO terminalStatusDao = (ITerminalStateDAO)DaoFactory.create(ITerminalStateDAO.class);
		ITerminalStateLiverpoolDAO terminalStateLiverpoolDao = (ITerminalStateLiverpoolDAO)DaoFactory.create(ITerminalStateLiverpoolDAO.class);

		TransactionLiverpool transaction = (TransactionLiverpool) context.get("transaction");
		
		// The state is found by the transaction's terminal code, while closeTerminal receives the
		// context's terminalCode, so both must name the same terminal.
		TerminalState terminalState = terminalStatusDao.getTerminalStatusByCode(transaction.getTerminalCode());
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		String terminalCode = (String)context.get("terminalCode");

		if (transaction.isTrainingModeFlag()){
			return null;
		}
		else{
			// The state is saved before closeTerminal runs, so that call sees the terminal already
			// disabled.
			terminalState.setStatus(0);
			terminalState.setEnabled(false);
			context.put("terminalState", terminalState);
			terminalStatusDao.update(terminalState);
			
			terminalStateLiverpoolDao.closeTerminal(context, terminalCode, storeOptions);

			// An existing warningList is reused, so earlier warnings stay ahead of this one; an
			// absent list is replaced by a new one.
			List<Warning> warningList = new ArrayList<Warning>();
			if (context.get("warningList") != null) {
				warningList = (List<Warning>)context.get("warningList");
			}
			Warning w = new Warning();
			w.setTitle(Messages.get("warning.terminalClose.title"));
			w.setMessage(Messages.get("warning.terminalClose.message"));
			warningList.add(w);
			context.put("warningList", warningList);
		}

		return null;
	}

}
