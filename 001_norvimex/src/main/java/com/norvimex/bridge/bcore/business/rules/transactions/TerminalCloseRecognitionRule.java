package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Rotina responsável por identificar o fechamento do terminal e marcar que este foi realizado.
 * Caso o status do terminal esteja diferente de 0, define o status como 0 e a flag closeDone = true.
 * Usa o nro da loja e o nro do terminal presentes em contexto.
 */
public class TerminalCloseRecognitionRule extends BusinessAbstractRule
	implements Rule
{

	public TerminalCloseRecognitionRule()
	{
	}

	public String doIt(Context context)
	{
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO)DaoFactory.create(com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO.class);
		String terminalCode = context.getString("terminalCode");
		String storeCode = context.getString("storeCode");
		// Terminal state is read through the remote DAO by terminal and store code from the
		// context.
		TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode, storeCode);
		// Only a nonzero status is reset, so a terminal already closed is not updated again and
		// closeDone is set only on the transition to 0.
		if (terminalState.getStatus() != 0)
		{
			terminalState.setStatus(0);
			terminalState.setCloseDone(true);
			terminalStateRemoteDAO.update(terminalState);
		}
		return null;
	}
}
