package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.daos.IRecoverTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.fwk.util.encode.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Recupera una transaccion original desde el TLOG: lee las transacciones a partir del offset que
 * dio el indice (0 en terminales web, que recorren todo el TLOG), o en la tienda de laboratorio
 * el archivo TLOG de esa transaccion, y regresa la que tiene el numero buscado.
 */
public class AbstractRecoverTransactionDAO extends GenericDAO implements IRecoverTransactionDAO {

	private static final Logger logger = Logger.getLogger(AbstractRecoverTransactionDAO.class);

	private static final Pattern GSA_TLOG = Pattern.compile("<GsaTlog>([^<]+)</GsaTlog>");

	/**
	 * Regresa null cuando el numero no esta en el TLOG. En la segunda pasada de un "lleva y
	 * devuelve" (secondTrx) la transaccion que sigue en el TLOG queda ligada al ticket
	 * encontrado.
	 */
	public Transaction recoverTransaction(Integer trxOriginal, Transaction transaction, String tlogDirectory,
			boolean labStore, String labRecord, String period, boolean secondTrx, int offset, boolean isAutomatic) {
		// In a lab store only the file of this transaction is read; otherwise the TLOG is parsed
		// from offset.
		List transactions = labStore ? readLabTransactions(tlogDirectory, transaction, trxOriginal) : readTransactions(offset);
		for (Iterator it = transactions.iterator(); it.hasNext();) {
			// trxOriginal must not be null, and a number that is not numeric after trimming throws
			// NumberFormatException out of this method.
			Transaction found = (Transaction) it.next();
			// The TLOG parser keeps the number of the transaction read in originalTrxNumber.
			if (found.getOriginalTrxNumber() == null
					|| !trxOriginal.equals(Integer.valueOf(found.getOriginalTrxNumber().trim()))) {
				continue;
			}
			// The terminal check applies only when both sides know their terminal; otherwise the
			// number alone decides.
			if (transaction != null && transaction.getTerminalCode() != null && found.getTerminalCode() != null
					&& !transaction.getTerminalCode().equals(found.getTerminalCode())) {
				continue;
			}
			// This consumes the following entry, which is never tested as a match; the method
			// returns right after. A non-ticket next entry is dropped without linking.
			if (secondTrx && found instanceof TicketLiverpool && it.hasNext()) {
				Object next = it.next();
				if (next instanceof TicketLiverpool) {
					((TicketLiverpool) found).setTicketLlevaDevuelve((TicketLiverpool) next);
				}
			}
			// This must come after the terminal check, because it overwrites the terminal code of
			// found.
			takeIdentity(found, transaction);
			return found;
		}
		logger.info("Transaccion " + trxOriginal + " no encontrada en el TLOG desde el offset " + offset);
		return null;
	}

	/**
	 * En la tienda de laboratorio cada transaccion queda en su propio archivo del directorio del
	 * TLOG, terminal-numero.xml (o en "sent" una vez enviado), con sus registros del TLOG en GsaTlog.
	 */
	protected List readLabTransactions(String tlogDirectory, Transaction transaction, Integer trxOriginal) {
		List transactions = new ArrayList();
		// The terminal code is parsed as an int to drop leading zeros: "012" with number 345 gives
		// "12-345.xml". A non-numeric code throws NumberFormatException, and with no terminal the
		// name starts with "-".
		String name = (transaction == null || transaction.getTerminalCode() == null ? "" : String.valueOf(Integer
				.parseInt(transaction.getTerminalCode().trim()))) + "-" + trxOriginal + ".xml";
		File file = new File(tlogDirectory, name);
		// The file is looked up in the directory first, then in its sent subdirectory.
		if (!file.isFile()) {
			file = new File(new File(tlogDirectory, "sent"), name);
		}
		try {
			Matcher m = GSA_TLOG.matcher(new String(Files.readAllBytes(file.toPath()), AbstractReadTlogDAO.ENCODING));
			// Only the first GsaTlog element is decoded; with none the list stays empty.
			if (m.find()) {
				transactions.add(new AbstractReadTlogDAO().parseTlog(new String(Base64.decode(m.group(1).trim()),
						AbstractReadTlogDAO.ENCODING)));
			}
		} catch (IOException e) {
			// A missing or unreadable file gives an empty list, so recoverTransaction returns
			// null.
			logger.info("Sin TLOG de laboratorio " + file);
		}
		return transactions;
	}

	/**
	 * El TLOG no guarda la tienda ni la terminal: la transaccion leida, que el parser ya marca como
	 * cancelacion, toma los datos de la transaccion en curso, como hace un ticket adicional.
	 */
	protected void takeIdentity(Transaction found, Transaction transaction) {
		// Without a current transaction, found keeps what the parser gave it.
		if (transaction == null) {
			return;
		}
		found.setStoreCode(transaction.getStoreCode());
		found.setTerminalCode(transaction.getTerminalCode());
		found.setTillCode(transaction.getTillCode());
		found.setTransactionID(transaction.getTransactionID());
		found.setUserId(transaction.getUserId());
		found.setUserName(transaction.getUserName());
		found.setUserNameDescription(transaction.getUserNameDescription());
		found.setBeginDateTime(transaction.getBeginDateTime());
		found.setBusinessDayDate(transaction.getBusinessDayDate());
		found.setPeriodNumber(transaction.getPeriodNumber());
		found.setTrainingModeFlag(transaction.isTrainingModeFlag());
		// Store name, address and the tailoring flag exist only on TicketLiverpool, so they are
		// copied only when both are tickets.
		if (found instanceof TicketLiverpool && transaction instanceof TicketLiverpool) {
			((TicketLiverpool) found).setStoreName(((TicketLiverpool) transaction).getStoreName());
			((TicketLiverpool) found).setStoreAddress(((TicketLiverpool) transaction).getStoreAddress());
			// a tailoring cancellation (specials 28) tells the tailoring workshop when it is finished
			((TicketLiverpool) found).setCancelSastreria(((TicketLiverpool) transaction).isCancelSastreria());
		}
	}

	/** Transacciones del TLOG a partir del offset. */
	protected List readTransactions(int offset) {
		// A new reader is made per call, so nothing is cached between recoveries.
		return new AbstractReadTlogDAO().readTlog(offset);
	}
}
