/*
 * Writes a transaction's TLOG and electronic journal, keeping any write that fails in a list so it
 * is retried before the next write. doIt drops training-mode transactions after writing only their
 * journal, and skips sign-on, sign-off and POS-start transactions entirely. Under the GSA-file
 * implementation on OS 4690, it fills "tlog" from the "gsaTlog" bytes and then hands off to the
 * parent rule. When GSA files are in use, the save override writes the journal, then pending TLOGs
 * oldest first, then the current TLOG.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.SaveTransactionTlogRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IEJournalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.files.FileException;
import com.norvimex.liverpool.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Rule que graba el TLOG y el EJOURNAL gsa, conservando los registros
 * que no pudieron grabarse para reintentarlos en la siguiente llamada.
 *
 */
public class SaveTransactionTlogLiverpoolRule extends SaveTransactionTlogRule {
	// Initialization of Logs
	private static final Logger logger = Logger.getLogger(SaveTransactionTlogLiverpoolRule.class);

	/**
	 * Pending TLOG strings are static, so they are shared by every instance of this rule. The list
	 * is created lazily on the first failed write and stays null until then.
	 */
	private static List flexosLastTlog = null;

	/**
	 * These two lists are parallel queues: index i of the transaction list pairs with index i of
	 * the journal bytes. Entries are always added and removed together to keep the pairing.
	 */
	private List flexosLastTransaction = new ArrayList();
	private List flexosLastEjTransaction = new ArrayList();

	public String doIt(Context context) {

		new ContextAssertions(context) // //
				.mandatory("terminalCode", String.class) //
				.mandatory("transaction", Transaction.class);

		Transaction transaction = (Transaction) context.get("transaction");
		// A training-mode transaction writes only its journal and never reaches the TLOG path or
		// the subtype check.
		if (transaction.isTrainingModeFlag()) {
			logger.error("Saving in training mode");
			saveEj(context);
			return null;
		}

		// se agrega validacion para los tipos de transacion
		TransactionSubtype trSubType = (TransactionSubtype) context.get("transactionSubtype");

		// The subtype from the context wins. The ticket's additional subtype is used only when the
		// context has none.
		if (trSubType == null && transaction instanceof TicketLiverpool)
			trSubType = ((TicketLiverpool) transaction).getAdditionalSubType();

		if (trSubType == TransactionSubtype.SIGN_ON || trSubType == TransactionSubtype.SIGN_OFF
				|| trSubType == TransactionSubtype.START_POS) {
			return null;
		}

		// en caso de usar los archivos se asigna a TLOG en el mismo tipo de
		// archivo
		if (Util.isImplGsaFiles() && Utils.runsInOS4690()) {
			// The bytes are turned into text with the platform default charset before the parent
			// rule reads "tlog".
			String tlog = new String((byte[]) context.get("gsaTlog"));
			context.put("tlog", tlog);
		}

		new ContextAssertions(context) // //
				.mandatory("tlog", String.class);
		// The "tlog" assertion above must pass first, so a non-GSA setup must already have put a
		// String under "tlog".
		super.doIt(context);

		return null;
	}

	/**
	 * Does nothing but log when "gsaEj" is absent. Otherwise it retries queued journals first and
	 * then writes the current one.
	 */
	private void saveEj(Context context) {
		logger.debug("Saving ejournal file");
		if (context.get("gsaEj") != null) {
			IEJournalDAO ejournalDAO = (IEJournalDAO) DaoFactory.create(IEJournalDAO.class);

			byte[] ej = (byte[]) context.get("gsaEj");
			Transaction trx = (Transaction) context.get("transaction");

			// Retries queued journals oldest first. On the first failure it stops without logging,
			// so the queue keeps its order and the current journal is still attempted below.
			while (flexosLastEjTransaction.size() > 0) {
				try {
					byte[] eJPending = (byte[]) flexosLastEjTransaction.get(0);
					Transaction trPending = (Transaction) flexosLastTransaction.get(0);
					ejournalDAO.save(null, eJPending, trPending);
					flexosLastEjTransaction.remove(0);
					flexosLastTransaction.remove(0);
				} catch (Exception e) {
					break;
				}
			}
			// flag becomes true only if the save returns normally. Any exception leaves it false,
			// and the current pair is then queued at the end.
			boolean flag = false;
			try {
				ejournalDAO.save(null, ej, trx);
				flag = true;
			} catch (FileException fe) {
				logger.error("Error grabando EJOURNAL:" + fe, fe);
			} catch (Exception e) {
				logger.error("Error grabando EJOURNAL:" + e, e);
			}
			if (!flag) {
				flexosLastTransaction.add(trx);
				flexosLastEjTransaction.add(ej);
			}

		} else {
			logger.debug("ContextKeysLiverpool.GSA_EJ is null");
		}
	}

	/**
	 * Genera un package tlog y lo almacena usando para ello una implementacion particular de gsaFile con implementacion gsa.
	 * 
	 * @param recPackage
	 * @param tlog
	 * @param context
	 */
	protected void save(String recPackage, String tlog, Context context) {
		logger.debug("save tlog");
		// Without GSA files, the parent's save is used as is, with no journal write and no retry
		// queue.
		if (!Util.isImplGsaFiles()) {
			super.save(recPackage, tlog, context);
			return;
		}

		// The journal is written before any TLOG, so a TLOG failure does not stop the journal
		// write.
		saveEj(context);

		// ALMACENAMOS LOS TLOGS PENDIENTES DE GRABAR
		if (flexosLastTlog != null) {
			// Queued TLOGs are resent with a null package, oldest first. The loop stops at the
			// first failure, which keeps the rest queued ahead of the current one.
			while (flexosLastTlog.size() > 0) {
				try {
					super.save(null, (String) flexosLastTlog.get(0), context);
					flexosLastTlog.remove(0);
				} catch (Exception e) {
					logger.error("Error grabando TLOG segunda vez" + e, e);
					break;
				}
			}
		}

		String tlogTmp = tlog;

		try {
			super.save(recPackage, tlog, context);
		} catch (Exception e) {
			logger.error("Error grabando TLOG:" + e, e);
			// ALMACENAMOS LOS TLOGS PENDIENTES DE GRABAR
			if (tlogTmp != null) {
				if (flexosLastTlog == null) {
					flexosLastTlog = new ArrayList();
				}
				flexosLastTlog.add(tlogTmp);
			}
		}
	}
}
