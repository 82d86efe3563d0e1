/*
 * Reports every ERP-pending T2A transaction in ascending id order, one at a time, through a single
 * persistence manager that is opened first and closed at the end. When ERP reporting is switched
 * off it returns before touching anything. Each transaction is decoded, routed by report to the
 * billing or customer task, given a new ERP status and, when a request went out, an invocation log
 * entry, and then saved in a commit of its own. A timeout still saves the current transaction and
 * then propagates, ending the run.
 */
package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcTimeoutRemoteServiceException;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.services.ServiceLogManager;
import com.norvimex.bridge.bcore.business.util.RemoteServiceHelper;
import com.norvimex.bridge.bcore.entities.auditory.ServiceInvocationLog;
import com.norvimex.bridge.bcore.entities.retrieve.T2ATransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.IPersistenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Reports the transactions pending for the ERP: sales and returns to billing, customer orders to
 * billing, and new customers to the customer service. Each transaction keeps its ERP status, retry
 * counter and invocation log. A timeout stops the run and leaves the transaction pending; any
 * other failure counts a retry and, once the retries are used up, marks it as an error.
 */
public class TransactionTask extends BaseTask {

	private BillingTask billingTask;
	private CustomerTask customerTask;

	public void processTransactions() {
		// The same manager serves the select and every save; the outer finally closes it on the
		// early return, on a timeout and on normal completion.
		IPersistenceManager pm = PersistenceComponent.getPersistenceManager();
		try {
			pm.open();
			if (!RemoteServiceHelper.erpReportTransaction()) {
				return;
			}
			getLogger().info("Iniciando el reporte de transacciones al ERP");
			// Both tasks are built on the first run that reaches this point and kept in the fields
			// for later runs.
			if (billingTask == null) {
				billingTask = new BillingTask();
			}
			if (customerTask == null) {
				customerTask = new CustomerTask();
			}
			// The limit is compared with the counter after it is incremented: with 3, a
			// transaction fails with counts 1 and 2 and is marked ERP_ERROR at its third failure;
			// with 0 or 1, the first failure marks it.
			int retries = RemoteServiceHelper.getErpRetriesParameter();

			List params = new ArrayList();
			params.add(T2ATransaction.ERP_PENDING);
			List pending = new ArrayList(pm.select("from " + T2ATransaction.class.getName()
					+ " t where t.erpStatus = ? order by t.idTransaction", params));

			for (Iterator i = pending.iterator(); i.hasNext();) {
				T2ATransaction t2a = (T2ATransaction) i.next();
				// A new log per transaction; the called task fills in the request and response,
				// and report sets the service.
				InvocationLogData log = new InvocationLogData();
				try {
					// A T2A row with no retail transaction yields null, which report rejects, so
					// the row is marked ERP_SKIP.
					Transaction transaction = t2a.getIxRetailTransaction() == null ? null
							: decodeTransaction(t2a.getIxRetailTransaction().getXml());
					if (report(transaction, log)) {
						t2a.setErpStatus(T2ATransaction.ERP_SENT);
						log.setStatus(ServiceInvocationLog.OK);
					} else {
						t2a.setErpStatus(T2ATransaction.ERP_SKIP);
					}
				} catch (BcTimeoutRemoteServiceException e) {
					// The ERP status is left as pending, so the next run retries it; the finally
					// block still logs and saves before the exception leaves the loop.
					log.setStatus(ServiceInvocationLog.PENDING);
					log.setResponse(e.getMessage());
					throw e;
				} catch (Exception e) {
					reportError(e, log, t2a);
					// A null counter counts as zero, so the first failure stores 1.
					int count = t2a.getErpRetriesCounter() == null ? 1 : t2a.getErpRetriesCounter().intValue() + 1;
					t2a.setErpRetriesCounter(new Integer(count));
					if (count >= retries) {
						t2a.setErpStatus(T2ATransaction.ERP_ERROR);
					}
				} finally {
					// A status is set only on success, timeout or error, never on a skip, and a
					// request exists only once a task built one; without both no log row is
					// written, but the row is still saved.
					if (log.getStatus() != null && log.getRequest() != null) {
						ServiceInvocationLog sil = ServiceLogManager.getInstance().logInvocationSent(new Date(),
								log.getRequest(), "TransactionTask", log.getService(), "", log.getStatus(), log.getResponse());
						t2a.setInvocationLog(sil);
					}
					// Saved in every outcome, each in its own commit, so a failing save does not
					// undo the transactions already reported.
					save(pm, t2a);
				}
			}
		} finally {
			pm.close();
		}
	}

	/**
	 * @return false when the transaction is of a kind the ERP does not receive
	 */
	private boolean report(Transaction transaction, InvocationLogData log) {
		// Null and unknown transaction types fall through every instanceof test and return false;
		// tickets other than sales and returns also return false.
		if (transaction instanceof Ticket) {
			Ticket ticket = (Ticket) transaction;
			if (TransactionSubtype.SALE.equals(ticket.getType())) {
				log.setService("Order");
				billingTask.reportNewSale(ticket, log);
				return true;
			}
			if (TransactionSubtype.RETURN.equals(ticket.getType())) {
				log.setService("Return");
				billingTask.reportReturn(ticket, log);
				return true;
			}
			return false;
		}
		if (transaction instanceof CustomerOrderControlTransaction) {
			log.setService("Order");
			billingTask.reportOrder((CustomerOrderControlTransaction) transaction, log);
			return true;
		}
		if (transaction instanceof CustomerTransaction) {
			log.setService("Customer");
			customerTask.reportCustomers((CustomerTransaction) transaction, log);
			return true;
		}
		return false;
	}

	/**
	 * A failed update is logged, rolled back and cleared but not rethrown, so the loop goes on
	 * with the next transaction.
	 */
	private void save(IPersistenceManager pm, T2ATransaction t2a) {
		try {
			pm.begin();
			pm.update(t2a);
			pm.commit();
		} catch (Exception e) {
			getLogger().error("Error actualizando la transaccion " + t2a.getIdTransactionToString(), e);
			pm.rollback();
			pm.clear();
		}
	}

	private void reportError(Exception e, InvocationLogData log, T2ATransaction t2a) {
		// -1 marks a failure that carries no business error code.
		int code = -1;
		if (e instanceof BcBusinessException) {
			code = ((BcBusinessException) e).getCode();
		}
		IPersistenceManager pm = PersistenceComponent.getPersistenceManager();
		try {
			// The error record is committed on its own; if that fails it is only logged and the
			// report goes on.
			pm.begin();
			ErrorsManager.getInstance().createForTransactionReport(new Integer(code), e.getMessage(),
					t2a.getTransNum(), "TransactionTask", log.getService(), "", t2a.getTerminal(), null,
					Boolean.FALSE, e.getCause() != null ? e.getCause().getMessage() : e.getMessage(), e.getStackTrace());
			pm.commit();
		} catch (Exception e1) {
			getLogger().error("Ha ocurrido un error al persistir la excepcion", e1);
			pm.clear();
		}
		log.setStatus(ServiceInvocationLog.ERROR);
		// A response already filled in by the remote call is kept; only an empty one takes the
		// exception message.
		if (log.getResponse() == null || log.getResponse().length() == 0) {
			log.setResponse(e.getMessage());
		}
	}
}
