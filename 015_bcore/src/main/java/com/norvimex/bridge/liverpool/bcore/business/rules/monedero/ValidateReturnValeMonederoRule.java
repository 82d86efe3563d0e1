/*
 * Fetches a terminal DAO from DaoFactory and hands it, with the context, to Util.isWebTerminal.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * Regla que valida la terminal de la transacción mediante Util.isWebTerminal.
 */
public class ValidateReturnValeMonederoRule extends BusinessAbstractRule {

	@Override
	protected String doIt(final Context context) {
		final ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);
		// The call's result is not used, so the rule's only effect is whatever this call does.
		Util.isWebTerminal(context, terminalDao);
		return null;
	}

}
