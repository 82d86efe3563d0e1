/*
 * Loads the terminal that owns the current transaction and copies its NVRAM totals into the
 * context under computador, entregado, diferencia, devolucion, puntosRifa, valesPapel and voucher.
 * These are the keys ProcessTerminalClose reads, except puntosRifa, which that rule does not use.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;

public class ReadNvramRule extends BusinessAbstractRule implements Rule {

	@Override
	protected String doIt(Context context) {

		ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		Transaction transaction = (Transaction) context.get("transaction");

		// The lookup uses the transaction's terminal code, so "transaction" must be present. The
		// result is cast to TerminalLiverpool.
		TerminalLiverpool terminal = (TerminalLiverpool) dao.findByTerminalCode(transaction.getTerminalCode());

		NvRamTerminalLiverpool nvram = terminal.getNvram();

		context.put("computador", nvram.getComputador());
		context.put("entregado", nvram.getEntregado());
		context.put("diferencia", nvram.getDiferencia());
		context.put("devolucion", nvram.getDevolucion());
		context.put("puntosRifa", nvram.getPuntosRifa());
		context.put("valesPapel", nvram.getValesPapel());
		context.put("voucher", nvram.getVoucher());

		return null;
	}

}
