/*
 * Loads a previously recorded sale or movement so it can be cancelled, and rejects it with a
 * business exception when any cancellation rule fails. doIt checks the context and sends most
 * requests through one call of recoverTransaction. A TicketLiverpool with the SOMS lleva/devuelve
 * cancel subtype instead goes through recoverLlevaDevuelveTransactions, which calls it twice.
 * recoverTransaction reads its inputs from the shared Context, uses index and recover DAOs to find
 * and load the transaction, writes the result back under "transaction", then runs subtype, amount,
 * item, payment and withdrawal checks. Between the two calls the context keys numTrxCancel,
 * amountTrxCancel, secondTrx and labRecord are rewritten.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IConfirmWithdrawalDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IRecoverTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITransactionIndexDAO;
import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractTransactionIndexDAO;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class RecoverTransactionLiverpoolRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(RecoverTransactionLiverpoolRule.class);

	/**
	 * Asserts that session, transaction and storeOptions are present with those types and that the
	 * optional keys have the listed types when set, then always returns null. Only a
	 * TicketLiverpool whose additional subtype is non-null and is CANCEL_SALE_SOMS_LLEVA_DEVUELVE
	 * takes the two-transaction path; every other transaction takes the single path.
	 */
	protected String doIt(Context ctx) {
		new ContextAssertions(ctx).mandatory("session", OperatorSession.class).mandatory("transaction",
				Transaction.class).optional("amountTrxCancel", DecimalNumber.class).mandatory("storeOptions",
				StoreLiverpoolOptions.class).optional("numTrxCancel", String.class).optional("labRecord",
				String.class).optional("firstNumTrxCancel", String.class).optional("firstAmountTrxCancel",
				String.class).optional("secondNumTrxCancel", String.class).optional("secondAmountTrxCancel",
				String.class);

		Transaction transaction = (Transaction) ctx.get("transaction");

		logger.error("RecoverTransactionLiverpoolRule");

		if (transaction instanceof TicketLiverpool
				&& ((TicketLiverpool) transaction).getAdditionalSubType() != null
				&& ((TicketLiverpool) transaction).getAdditionalSubType()
						.is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {
			logger.error("Cancelacion SOM lleva y devuelve");
			recoverLlevaDevuelveTransactions(ctx);
		} else {
			logger.error("Llamado al metodo para determinar si la transaccion es cancelable");
			recoverTransaction(ctx);
		}
		return null;
	}

	/**
	 * Reads the request from the context keys numTrxCancel and amountTrxCancel, and replaces
	 * "transaction" with the recovered one, which callers read back from the context.
	 */
	protected void recoverTransaction(Context ctx) {
		Transaction transaction = (Transaction) ctx.get("transaction");
		String numTrx = (String) ctx.get("numTrxCancel");
		DecimalNumber monto = (DecimalNumber) ctx.get("amountTrxCancel");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		OperatorSession session = (OperatorSession) ctx.get("session");
		Integer trx = null;
		try {
			// Integer.valueOf throws on a null, empty or non-numeric string such as "12a", which
			// is reported as INVALID_TRX_CANCEL; trx has not been assigned at that point.
			trx = Integer.valueOf(numTrx);
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_CANCEL).arg(trx);
		}

		int indexTrx = 0;
		boolean isWebTerminal = false;
		boolean isSBBTerminal = false;

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

		if (Util.isWebTerminal(ctx, terminalDao))
			isWebTerminal = true;
	
		// Es terminal suburbia y tambien es un kiosko
		if (Util.isSuburbiaTerminal(ctx, terminalDao) && Util.isKioskoTerminal(ctx, terminalDao))
			isSBBTerminal = true;

		logger.error("Error doble cancelacion, " + "determinando el origen de la peticion");
		// Only non-web terminals in non-laboratory stores consult the index file; in every other
		// case indexTrx stays 0 and is passed to the recover DAO as is.
		if (!isWebTerminal && !storeOptions.isLaboratoryStore()) {
			logger.error("No es rest ni tampoco tienda de laboratorio");
			try {
				ITransactionIndexDAO transactionIndexDAO = (ITransactionIndexDAO) DaoFactory
						.create(ITransactionIndexDAO.class);
				// The lookup uses the terminal code of the request transaction, the raw numTrx
				// string and the index file name from the store options; any exception is turned
				// into the file-not-found error.
				indexTrx = transactionIndexDAO.findIndexTransaction(ctx, transaction.getTerminalCode(), numTrx,
						storeOptions.getIndexFileName());
			} catch (Exception e) {
				logger.error("Error: " + e, e);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_FILE_NOT_FOUND).arg(trx);
			}

			// Two sentinel values from AbstractTransactionIndexDAO stop the cancellation here; any
			// other value goes on to the recover DAO as indexTrx.
			if (indexTrx == AbstractTransactionIndexDAO.TRANSACTION_VOIDED) {
				logger.error("Transaccion " + numTrx + " ya ha sido cancelada");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TICKET_CANCEL);
			}

			if (indexTrx == AbstractTransactionIndexDAO.TRANSACTION_NOT_FOUND) {
				logger.error("Transaccion " + numTrx + " no ha sido encontrada");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_FILE_NOT_FOUND);
			}
		}

		// Defaults to false; in this class only recoverLlevaDevuelveTransactions sets it to true,
		// for its second call.
		Boolean secondTrx = ctx.getBoolean("secondTrx", Boolean.FALSE);

		try {
			IRecoverTransactionDAO recoverTransactionDAO = (IRecoverTransactionDAO) DaoFactory
					.create(IRecoverTransactionDAO.class);
			String labRecord = ctx.getString("labRecord");
			// Marks the request ticket as hipoteca verde when its subtype is
			// CANCEL_HIPOTECA_VERDE, so the flag travels to the DAO with the transaction object.
			if (transaction instanceof TicketLiverpool
					&& ((TicketLiverpool) transaction).getAdditionalSubType() != null) {
				((TicketLiverpool) transaction)
						.setTrxHipotecaVerde(((TicketLiverpool) transaction).getAdditionalSubType()
								.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE));
			}

			// The DAO receives the request transaction and returns the recovered one, which
			// replaces the local variable; any exception, including from the DAO factory, becomes
			// the file-not-found error.
			transaction = recoverTransactionDAO.recoverTransaction(trx, transaction, storeOptions.getTlogDirectory(), storeOptions.isLaboratoryStore(), labRecord,
					String.valueOf(transaction.getPeriodNumber()), secondTrx, indexTrx, isSBBTerminal);

		} catch (Exception e) {
			logger.error("Error: " + e, e);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_FILE_NOT_FOUND).arg(trx);
		}
		// Stored before the checks below, so the context holds the recovered transaction, or null,
		// even when a check throws.
		ctx.put("transaction", transaction);

		if (transaction != null) {
			if (transaction instanceof TicketLiverpool) {
				TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
				
				// On the second lleva/devuelve pass the checks apply to the linked ticket from
				// getTicketLlevaDevuelve when it exists, not to the recovered ticket itself.
				if (secondTrx && ticketLiverpool.getTicketLlevaDevuelve() != null) {
					ticketLiverpool = ticketLiverpool.getTicketLlevaDevuelve();
				}
				
				// Cancellations, terminal closes and cash dispositions cannot be cancelled, each
				// reported with its own error code.
				if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_NO_CANCEL);
				}

				if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TERMINAL_CLOSE_TRANSACTION_NO_CANCEL);
				}

				if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DISPOSICION_EFECTIVO_TRANSACTION_NO_CANCEL);
				}

				if (ticketLiverpool.isNotCancelable()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_NO_CANCEL);
				}

				if (ticketLiverpool.isNotCancelable()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_BLACKHAWK);
				}

				// Compares absolute values as doubles, so a requested -150.00 matches a total of
				// 150.00, while 149.99 against 150.00 raises the amount error.
				if (monto.abs().doubleValue() != ticketLiverpool.getTotal().abs().doubleValue()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_AMOUNT);

				}

				// Only the first item decides the marketplace flag; a failed lookup is logged at
				// debug level and treated as an item that is not marketplace.
				if (ticketLiverpool.getItems() != null && ticketLiverpool.getItems().size() > 0) {

					ItemTicketLiverpool itemLvp = (ItemTicketLiverpool) ticketLiverpool
							.getItems().get(0);

					IItemLiverpoolDAO itemDao = (IItemLiverpoolDAO) DaoFactory
							.create(IItemLiverpoolDAO.class);

					ItemLiverpool itemaux = null;
					try {
						itemaux = (ItemLiverpool) itemDao
								.findByCode(itemLvp.getItem().getInternalCode());
					} catch (Exception e) {
						logger.debug(e);
					}
					if (itemaux != null && itemaux.isMarketPlace()) {
						ticketLiverpool.setMarketPlaceTransaction(true);
					}

					// Rejects the ticket if any item's group, with leading zeros removed, is in
					// the comma-separated downloadable list: group "0042" becomes "42" and matches
					// "10,42". Entries are not trimmed, so "10, 42" would not match.
					for (int i = 0; i < ticketLiverpool.getItems().size(); i++) {

						itemLvp = (ItemTicketLiverpool) ticketLiverpool.getItems()
								.get(i);

						itemDao = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);

						itemaux = null;
						try {
							itemaux = (ItemLiverpool) itemDao
									.findByCode(itemLvp.getItem().getInternalCode());
						} catch (Exception e) {
							logger.debug(e);
						}
						if (itemaux != null && storeOptions.getDownloadableItemsGroup() != null
								&& itemaux.getGroup() != null) {

							boolean isDownloadableItem = ArrayUtils.contains(
									storeOptions.getDownloadableItemsGroup().split(","),
									itemaux.getGroup().replaceFirst("^0*", ""));
							if (isDownloadableItem) {
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_NO_CANCEL_DOWNLOADABLE_ITEM);
							}
						}

						// Scans all payments of the ticket and runs once for each item.
						validateHipotecaVerde(ctx, ticketLiverpool);
					}
				}

				// Returns are rejected only when marked marketplace; every other subtype goes
				// through the payment checks.
				if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtype.RETURN)) {
					if (ticketLiverpool.isMarketPlaceTransaction()) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_RETURN_TRANSACTION_ERROR_MP);
					}
				} else {
					//Obteniendo la lista de pagos
					List payments = ticketLiverpool.getPayments();
					// Rejects payments whose account equals the Prosa or CODI card number from the
					// store options. It also rejects hipoteca verde authorizations. Otherwise it
					// replaces each payment's tender with the terminal's current tender config for
					// the same GSA id.
					Iterator iPayments = payments.iterator();
					while(iPayments.hasNext()) {
						PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iPayments.next();
						String account = (String) paymentTransaction.getAdditionalData().get("account");
						if(StringUtils.isNotEmpty(account) && account.equals(storeOptions.getCardNumberProsaTlog())) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PUNTOS_MASTER_CARD_NO_CANCEL);
						}
						if(StringUtils.isNotEmpty(account) && account.equals(storeOptions.getCardNumberCODITlog())) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CODI_NO_CANCEL);
						}
						if(paymentTransaction.getAdditionalData("originalAuthorization") != null) {
							String authorizationCode = (String) paymentTransaction.getAdditionalData("originalAuthorization");
							HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
							// transactionSubtype is read from the context here but is not among
							// the keys asserted in doIt.
							TransactionSubtype subtype = (TransactionSubtype)ctx.get("transactionSubtype");
							if(authorizationCode.equals(hipotecaVerdeConfig.getNumberAuthorization()) && !subtype.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)) {
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_NO_CANCEL_HIPOTECA_VERDE);
							}
						}
						TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
						tender = ((TerminalLiverpoolOptions) session.getSerializedOptions().getTerminalOptions()).getTenderByGsaId(tender.getGsaId());
						paymentTransaction.setTender(tender);
					}
				}
			} else if (transaction instanceof TransactionLiverpool) {
				// Transactions that are not tickets get the same absolute amount check and, for
				// tender withdrawals, the confirmation and user checks.
				TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
				if (monto.abs().doubleValue() != transactionLiverpool.getTotal().abs().doubleValue()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_AMOUNT);
				}
				if (transactionLiverpool.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
					IConfirmWithdrawalDAO confirmWithdrawalDAO = (IConfirmWithdrawalDAO) DaoFactory
							.create(IConfirmWithdrawalDAO.class);

					// Outside laboratory stores and Suburbia kiosk terminals, a withdrawal already
					// present in the confirmation file for that user and terminal cannot be
					// cancelled.
					if (!storeOptions.isLaboratoryStore() && !isSBBTerminal && confirmWithdrawalDAO.findConfirmWithdrawal(ctx,
							storeOptions.getConfirmaFileName(), transactionLiverpool.getUserName(),
							transactionLiverpool.getTerminalCode())) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_CONFIRM_WITHDRAWAL);
					}
					String userName = (String) ctx.get("userName");
					// Pads the operator to eight characters with zeros, so "1234" becomes
					// "00001234"; a missing userName becomes "0000null" through string
					// concatenation. Either must equal the recorded user name exactly.
					userName = StringUtils.leftPad(userName + "", 8, "0");
					if (!userName.equals(transactionLiverpool.getUserName())) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_TENDER_WITHDRAWAL);
					}
				}
			}
		} else {
			// A null result from the recover DAO is reported as the file-not-found error.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_FILE_NOT_FOUND);
		}
	}
	
	/**
	 * Throws when any payment's originalAuthorization equals the configured hipoteca verde
	 * authorization number, unless the context's transactionSubtype is CANCEL_HIPOTECA_VERDE.
	 * Payments without that data are skipped.
	 */
	public void validateHipotecaVerde(Context ctx, TicketLiverpool ticketLiverpool) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		List payments = ticketLiverpool.getPayments();
		Iterator iPayments = payments.iterator();
		HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
		while(iPayments.hasNext()) {
			PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iPayments.next();
			if(paymentTransaction.getAdditionalData("originalAuthorization") != null) {
				String authorizationCode = (String) paymentTransaction.getAdditionalData("originalAuthorization");
				TransactionSubtype subtype = (TransactionSubtype)ctx.get("transactionSubtype");
				if(authorizationCode.equals(hipotecaVerdeConfig.getNumberAuthorization()) && !subtype.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_NO_CANCEL_HIPOTECA_VERDE);
				}
			}
		}
	}

	protected void recoverLlevaDevuelveTransactions(Context ctx) {
		String firstNumTrx = (String) ctx.get("firstNumTrxCancel");
		String firstAmountTrx = (String) ctx.get("firstAmountTrxCancel");
		// Amounts arrive as strings and are divided by one hundred, so "12345" yields 123.45, the
		// value compared against the ticket total.
		DecimalNumber firstAmount = (new DecimalNumber(firstAmountTrx, 2)).div(DecimalNumber.HUNDRED);

		ctx.put("numTrxCancel", firstNumTrx);
		ctx.put("amountTrxCancel", firstAmount);

		// The first call runs with secondTrx unset, so it checks the recovered ticket itself.
		recoverTransaction(ctx);

		// The first result must be read now, because the second call overwrites "transaction" in
		// the context.
		TicketLiverpool firstTransaction = (TicketLiverpool) ctx.get("transaction");

		String secondNumTrx = (String) ctx.get("secondNumTrxCancel");
		String secondAmountTrx = (String) ctx.get("secondAmountTrxCancel");
		DecimalNumber secondAmount = (new DecimalNumber(secondAmountTrx, 2)).div(DecimalNumber.HUNDRED);

		ctx.put("numTrxCancel", secondNumTrx);
		ctx.put("amountTrxCancel", secondAmount);
		ctx.put("secondTrx", Boolean.TRUE);

		// The second record is taken from labRecord2 and passed to the DAO through the labRecord
		// key.
		String labRecord2 = ctx.getString("labRecord2");
		ctx.put("labRecord", labRecord2);

		// With secondTrx now true, this call checks the linked ticket of the recovered
		// transaction.
		recoverTransaction(ctx);

		// Relabels the first ticket as a sale cancel and its linked ticket, if any, as a refund
		// cancel. It then puts the first ticket back in the context in place of the second call's
		// result.
		if (firstTransaction.getTicketLlevaDevuelve() != null) {
			firstTransaction.getTicketLlevaDevuelve().setAdditionalSubType(
					TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE);
		}
		firstTransaction.setAdditionalSubType(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE);

		ctx.put("transaction", firstTransaction);
	}
}
