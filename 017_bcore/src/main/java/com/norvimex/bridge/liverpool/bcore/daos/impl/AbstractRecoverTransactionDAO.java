package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.daos.IRecoverTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Recupera una transaccion original desde el TLOG: lee las transacciones a partir del offset que
 * dio el indice (0 en tiendas de laboratorio y terminales web, que recorren todo el TLOG) y
 * regresa la que tiene el numero buscado.
 */
public class AbstractRecoverTransactionDAO extends GenericDAO implements IRecoverTransactionDAO {

	private static final Logger logger = Logger.getLogger(AbstractRecoverTransactionDAO.class);

	/**
	 * Regresa null cuando el numero no esta en el TLOG. En la segunda pasada de un "lleva y
	 * devuelve" (secondTrx) la transaccion que sigue en el TLOG queda ligada al ticket
	 * encontrado.
	 */
	public Transaction recoverTransaction(Integer trxOriginal, Transaction transaction, String tlogDirectory,
			boolean labStore, String labRecord, String period, boolean secondTrx, int offset, boolean isAutomatic) {
		List transactions = readTransactions(offset);
		for (Iterator it = transactions.iterator(); it.hasNext();) {
			Transaction found = (Transaction) it.next();
			if (found.getTransactionID() == null || found.getTransactionID().getTransactionNumber() == null
					|| !found.getTransactionID().getTransactionNumber().equals(trxOriginal)) {
				continue;
			}
			if (transaction != null && transaction.getTerminalCode() != null && found.getTerminalCode() != null
					&& !transaction.getTerminalCode().equals(found.getTerminalCode())) {
				continue;
			}
			if (secondTrx && found instanceof TicketLiverpool && it.hasNext()) {
				Object next = it.next();
				if (next instanceof TicketLiverpool) {
					((TicketLiverpool) found).setTicketLlevaDevuelve((TicketLiverpool) next);
				}
			}
			return found;
		}
		logger.info("Transaccion " + trxOriginal + " no encontrada en el TLOG desde el offset " + offset);
		return null;
	}

	/** Transacciones del TLOG a partir del offset. */
	protected List readTransactions(int offset) {
		return new AbstractReadTlogDAO().readTlog(offset);
	}
}
