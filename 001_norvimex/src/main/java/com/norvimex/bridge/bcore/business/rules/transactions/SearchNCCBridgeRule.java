/*
 * Checks a credit note (NCC) that a cashier offers as payment before it is accepted. doIt reads
 * the operator session and tender configuration from the context, filters out transactions that
 * don't qualify, and hands the rest to validateNccDataBridge. That method looks the NCC up through
 * the retrieve DAO, rebuilds the original ticket from its stored XML, and runs a chain of checks;
 * each failed check throws a business exception. A second path, validateNccDataERP, asks a remote
 * billing service for candidate notes and uses filterNCCUsed, validateNccDate and the customer
 * lookups to do so. DAO and service classes are resolved once and cached in static Class fields
 * shared by every instance.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing.IBillingWebService;
import com.norvimex.bridge.bcore.business.representations.NccData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.NccDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsFilterDTO;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.retrieve.ARTSRetailTransaction;
import com.norvimex.bridge.bcore.entities.retrieve.OriginalTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <P>
 * This rule must validate NCC custom data
 * </P>
 * 
 */

@SuppressWarnings("unused")
public class SearchNCCBridgeRule extends RecoverTransactionRule {

	/** Months an NCC stays valid. */
	private final int MOUNTH_VALID = 24;

	/**
	 * Do it.
	 * 
	 * @param ctx the ctx
	 * 
	 * @return the string
	 */
	public String doIt(Context ctx) {
		// Only the session is asserted; a missing tenderConfig gives null, which fails the
		// instanceof test below and skips validation instead of throwing.
		new ContextAssertions(ctx).mandatory("session", OperatorSession.class);
		OperatorSession session = (OperatorSession) ctx.get("session");
		StoreTenderConfig storeTender = (StoreTenderConfig) ctx.get("tenderConfig");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		// Store-level switch: when it is off, no NCC checks are run for any transaction.
		boolean searchNccBridge = session.getSerializedOptions().getStoreOptions().isSearchNccBridge();
		// Apply only for transactions that are not BUDGET transactions, return
		// transactions and exchange returns
		boolean isExchangeReturn = (tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(
		        TransactionSubtype.MANUAL_EXCHANGE))
		        && (tx.getTotal().less(DecimalNumber.ZERO));
		// Validation runs only when every condition holds: the transaction is not BUDGET, not
		// RETURN, not an exchange whose total is below zero, the tender config is an NCC config,
		// and the store option is on.
		if (!tx.getType().is(TransactionSubtype.BUDGET) && !isReturnTransaction(tx.getType()) && !isExchangeReturn
		        && storeTender instanceof StoreNccConfig && searchNccBridge) {
			validateNccDataBridge(ctx);
		}
		return null;
	}

	/**
	 * Validates the NCC informed in the context against the stored NCC data.
	 * 
	 * @param ctx - Context
	 */
	protected void validateNccDataBridge(Context ctx) {
		// Current NCC Data
		String nccNumber = (String) ctx.get("nccNumber");
		String nccPrefix = (String) ctx.get("nccPrefix");
		// A prefix of "0" is treated as no prefix, so the DAO search and the duplicate check
		// further down both use the empty string.
		if ("0".equals(nccPrefix)) {
			nccPrefix = "";
		}

		// The third search argument is passed as null by searchNCC.
		ARTSRetailTransaction result = searchNCC(nccNumber, nccPrefix, ctx);
		// NCC not found
		if (null == result) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_NUMBER_NOT_EXISTS);
		}
		// NCC already processed
		if (result.isProcessedFlag()) {
			// A note already marked as processed is rejected before any ticket is loaded.
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_WAS_PROCESSED);
		}
		OriginalTransaction originalTransaction = null;
		boolean isChangeAllowed = false;
		// Retrieve original transaction
		IRetrieveTransactionDAO retrieveDAO = (IRetrieveTransactionDAO) DaoFactory
		        .create(retrieveTransactionDAOClass == null ? (retrieveTransactionDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO"))
		                : retrieveTransactionDAOClass);
		// Looks up the original transaction by the ID of the found NCC record; if it is null,
		// every check is skipped and the final NOT_EXISTS exception is thrown.
		originalTransaction = (OriginalTransaction) retrieveDAO.retrieveOriginalTransactionNCC(result
		        .getTransactionID());
		// If we found the original transaction then we already have all required
		// information
		XStream xstream = createXStream();
		// configure must run before fromXML so the XStream instance can read the stored ticket,
		// which is first passed through decode.
		configure(xstream);
		if (originalTransaction != null) {
			Ticket ticket = (Ticket) xstream.fromXML(decode(originalTransaction.getOriginalTrx()));
			Transaction trx = (Transaction) ticket;
			// Check if the only payment has tender NCC
			boolean validNCC = false;
			List payments = ticket.getPayments();
			// Only payments that are neither voided nor voiding are kept, so the single-payment
			// rule counts live payments only.
			List filterPayments = new ArrayList();
			if (payments != null) {
				for (Iterator it = payments.iterator(); it.hasNext();) {
					PaymentTransaction paymentTransaction = (PaymentTransaction) it.next();
					if (!paymentTransaction.isVoiding() && !paymentTransaction.isVoided()) {
						filterPayments.add(paymentTransaction);
					}
				}
			}
			// The note is usable only when the original ticket had exactly one live payment; zero
			// or several leave validNCC false.
			if (null != filterPayments && filterPayments.size() == 1) {
				PaymentTransaction payment = (PaymentTransaction) filterPayments.get(0);
				boolean voiding = payment.isVoiding();
				DecimalNumber total = ticket.getTotal();
				String typeCode = null;
				// Because voiding payments were filtered out above, voiding is false here and the
				// ticket total's sign decides: a total of -50 gives "Return", while 0 or 120 gives
				// "Sale".
				if (total.greaterOrEqual(DecimalNumber.ZERO)) {
					if (voiding) {
						typeCode = "Return";
					}
					else {
						typeCode = "Sale";
					}
				}
				else {
					if (voiding) {
						typeCode = "Sale";
					}
					else {
						typeCode = "Return";
					}
				}
				Tender tender = payment.getTender().getTender();
				TenderType type = tender.getType();
				// Both conditions must hold: the payment's tender type id equals 6 and the ticket
				// resolved to "Return".
				if (6 == type.getId().intValue() && "Return".equals(typeCode)) {
					validNCC = true;
				}
			}
			if (!validNCC) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_CANNOT_BE_USED);
			}
			// Check if current payment amount is not greater than NCC amount
			// available
			DecimalNumber paymentAmount = DecimalNumber.ZERO;
			// nccAmount arrives as a String; if it is absent the amount stays zero, and zero
			// passes both amount checks below.
			if (null != ctx.get("nccAmount")) {
				paymentAmount = new DecimalNumber((String) ctx.get("nccAmount"));
			}
			// Compares against the absolute receipt amount, so a receipt of -80 allows payments up
			// to 80; 80.01 throws.
			if (paymentAmount.greater(result.getReceiptAmount().abs())) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_AMOUNT_EXCEEDS_NCC_AMOUNT);
			}
			// Check the NCC is not already used as payment in the current
			// transaction
			OperatorSession session = (OperatorSession) ctx.get("session");
			Transaction tx = session.getSerializedTransaction().getTransaction();
			// Rejects a second use of the same note in the current sale: a live payment whose
			// tender code is "NCC" (any case) and whose stored erpNccNumber and nccbillNumber
			// match this number and prefix.
			if (tx.getPayments() != null && tx.getPayments().size() > 0) {
				for (Iterator it = tx.getPayments().iterator(); it.hasNext();) {					
					PaymentTransaction payment = (PaymentTransaction) it.next();
					if ("NCC".equalsIgnoreCase(payment.getTender().getTender().getTenderTypeCode())	
							&& !payment.isVoided() && !payment.isVoiding()) {
						String numberNccPayment = (String)payment.getAdditionalData("erpNccNumber");
						String billNumberNccPayment = (String)payment.getAdditionalData("nccbillNumber");
						if (nccNumber.equals(numberNccPayment) && nccPrefix.equals(billNumberNccPayment) ) {
							throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_WAS_USED_TRANSACTION);
						}
					}		
				}
			}				
			// The current transaction is cast to Ticket to read its remaining balance.
			Ticket ticketTx = (Ticket) tx;
			ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create(tenderDAOClass == null ? (tenderDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITenderDAO")) : tenderDAOClass);
			Tender ncc = tenderDAO.getTenderByCode("NCC");
			// The NCC tender's terminal configuration decides whether change may be given.
			TerminalTenderConfig terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByTenderId(ncc.getId());
			isChangeAllowed = terminalTenderConfig.isChangeAllowed();
			// Without change allowed, the note may not cover more than is owed: a balance of 30
			// with a payment of 50 throws, while with change allowed it passes.
			if (!isChangeAllowed && paymentAmount.greater(ticketTx.getTotalBalance())) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.TOTAL_BALANCE_EXCEEDS_NCC_AMOUNT);
			}
			// Success leaves the method silently; every other route ends in an exception.
			return;

		}
		throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_NUMBER_NOT_EXISTS);
	}

	/**
	 * Search ncc.
	 * 
	 * @param nccNumber the ncc number
	 * @param nccPrefix the ncc prefix
	 * @param ctx the ctx
	 * 
	 * @return the ARTS retail transaction
	 */
	protected ARTSRetailTransaction searchNCC(String nccNumber, String nccPrefix, Context ctx) {
		// The DAO class is resolved on first use and reused afterwards through the static field.
		IRetrieveTransactionDAO retrieveDAO = (IRetrieveTransactionDAO) DaoFactory
		        .create(retrieveTransactionDAOClass == null ? (retrieveTransactionDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO"))
		                : retrieveTransactionDAOClass);
		return (ARTSRetailTransaction) retrieveDAO.retrieveRetailTransactionNCC(nccNumber, nccPrefix, null);
	}

	/**
	 * Validate customer.
	 * 
	 * @param ctx the ctx
	 * @param session the session
	 */
	protected void validateCustomer(Context ctx, OperatorSession session) {
		Customer customer = session.getSerializedTransaction().getTransaction().getCustomer();
		// No customerId in the context and no customer on the transaction: a customerId field
		// request is added and the exception carries all pending requests back to the client.
		if (ctx.get("customerId") == null) {
			if (customer == null) {
				session.addFieldRequest(new FieldRequest(
				                                         "customerId",
				                                         "alphanumeric"));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
		}
		else {
			ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory
			        .create(customerDAOClass == null ? (customerDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ICustomerDAO"))
			                : customerDAOClass);
			// When an id is given it must match a stored customer; the found customer is not
			// written back to the transaction.
			customer = customerDAO.findCustomerByCode((String) ctx.get("customerId"));
			if (customer == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_VALID);
			}
		}
	}

	/**
	 * Validate ncc data erp.
	 * 
	 * @param ctx the ctx
	 * @param session the session
	 * @param storeTender the store tender
	 */
	protected void validateNccDataERP(Context ctx, OperatorSession session, StoreTenderConfig storeTender) {
		// Validate NCC data coming from Context if it is available
		NccData nccData = (NccData) ctx.get("nccData");
		// If the client already sent nccData, only its date and sign are checked and no remote
		// call is made; a zero total value passes.
		if (nccData != null) {
			validateNccDate(nccData);
			if (nccData.getTotalValue().doubleValue() < 0) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_VALUE);
			}
			return;
		}
		// Get Remote Service Provider
		IBillingWebService service = (IBillingWebService) RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT)
		        .getService(
		                    (billingWebServiceClass == null ? (billingWebServiceClass = loadClass("com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing.IBillingWebService"))
		                            : billingWebServiceClass).getName());
		Transaction tx = session.getSerializedTransaction().getTransaction();
		Customer customer = session.getSerializedTransaction().getTransaction().getCustomer();
		if (customer == null) {
			// Find Customer
			ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory
			        .create(customerDAOClass == null ? (customerDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ICustomerDAO"))
			                : customerDAOClass);
			// Falls back to the customerId in the context when the transaction has no customer;
			// the result may still be null.
			customer = customerDAO.findCustomerByCode((String) ctx.get("customerId"));
		}
		if (customer != null) {
			if (customer.getParty().getTypeCode().equals("PRS")) {
				Person person = (Person) customer.getParty();
				// For a person the first and last names are joined with no separator; party type
				// codes other than PRS and OGN set no name.
				ctx.put("customerName", new StringBuffer().append(person.getFirstName()).
				append(person.getLastName()).toString());
			}
			else if (customer.getParty().getTypeCode().equals("OGN")) {
				Organization organization = (Organization) customer.getParty();
				ctx.put("customerName", organization.getName());
			}

			// The customer's code and store are written back into the context because the filter
			// DTO below reads them from there.
			ctx.put("customerId", customer.getCode());
			ctx.put("retailStoreCustomer", customer.getStore());
		}

		ReturnsFilterDTO returnsFilterDTO = new ReturnsFilterDTO();
		returnsFilterDTO.setNumber((String) ctx.get("nccNumber"));
		returnsFilterDTO.setPrefix((String) ctx.get("nccPrefix"));
		returnsFilterDTO.setCustomerCode((String) ctx.get("customerId"));
		returnsFilterDTO.setIdBranch((String) ctx.get("storeCode"));
		returnsFilterDTO.setRetailStoreCustomer((String) ctx.get("retailStoreCustomer"));

		ReturnsDTO returnsDTO = null;
		try {
			returnsDTO = service.get(returnsFilterDTO);
		}
		catch (BcRemoteServiceException e) {
			// Remote failures are rethrown as BcException with the same message and code.
			throw new BcException(e.getMessage(), e.getCode());
		}
		// Notes already used as payments in the current transaction are dropped from the returned
		// list.
		returnsDTO.setReturnsNcc(filterNCCUsed(returnsDTO.getReturnsNcc(), tx, storeTender));
		returnsDTO.setCustomerName((String) ctx.get("customerName"));
		// Request the NCC data, passing the returns found
		FieldRequest fieldRequest = new FieldRequest("nccData", "dataType");
		fieldRequest.getAllAdditionalInformation().put("nccData", returnsDTO);
		// Notify
		session.addFieldRequest(fieldRequest);
		// This path always ends by throwing: the client receives the candidate notes in the
		// "nccData" field request, and a later call that puts nccData in the context takes the
		// early-return branch at the top instead.
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	}

	/**
	 * Filter ncc used.
	 * 
	 * @param nccList the ncc list
	 * @param transaction the transaction
	 * @param storeTender the store tender
	 * 
	 * @return the list
	 */
	protected List filterNCCUsed(List nccList, Transaction transaction, StoreTenderConfig storeTender) {
		List filteredList = new ArrayList();
		List payments = transaction.getPayments();
		NccDTO nccDto;
		Iterator nccIterator;
		Iterator iterator;

		// A null or empty list yields a new empty list, never the input itself.
		if (nccList == null || nccList.isEmpty()) {
			return filteredList;
		}

		// With no payments every note survives, copied into a new list.
		if (payments == null || payments.isEmpty()) {
			filteredList.addAll(nccList);
			return filteredList;
		}

		// Every NCC starts in the list, and each NCC tender payment removes the NCC it used.
		filteredList.addAll(nccList);
		iterator = payments.iterator();
		while (iterator.hasNext()) {
			PaymentTransaction payment = (PaymentTransaction) iterator.next();
			// Only payments made with the same tender as the store's NCC configuration can consume
			// a note.
			if (!payment.getTender().getTender().getId().equals(storeTender.getTender().getId())) {
				continue;
			}
			nccIterator = filteredList.iterator();
			while (nccIterator.hasNext()) {
				nccDto = (NccDTO) nccIterator.next();
				// A note is removed only when both number and series match the payment's stored
				// erpNccNumber and nccbillNumber; removal goes through the iterator so the loop
				// over filteredList stays valid.
				if ((payment.getAdditionalData().get("erpNccNumber").equals(nccDto.getNccNumber()))
				        && (payment.getAdditionalData().get("nccbillNumber").equals(nccDto
				                .getNccSerie()))) {
					nccIterator.remove();
				}
			}
		}
		return filteredList;
	}

	/**
	 * Validate date.
	 * 
	 * @param nccData the ncc data
	 */
	protected void validateNccDate(NccData nccData) {
		// The validity window runs from dtValidate to dtValidate plus MOUNTH_VALID months.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nccData.getDtValidate());
		calendar.add(Calendar.MONTH, this.MOUNTH_VALID);
		Date validDate = calendar.getTime();
		Date actualDate = new Date();

		// A validation date later than now is rejected as invalid.
		if (nccData.getDtValidate().compareTo(actualDate) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_DATE);
		}
		// A date more than 24 months in the past is expired; one exactly on the limit still passes
		// because the comparison is strict.
		if (actualDate.compareTo(validDate) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_EXPIRED_DATE);
		}

	}

	/**
	 * Checks if is return transaction.
	 * 
	 * @param transactionSubType the transaction sub type
	 * 
	 * @return true, if is return transaction
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		// Delegates to TransactionSubtype.is, with RETURN as the receiver.
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	/**
	 * Checks if is sale transaction.
	 * 
	 * @param transactionSubType the transaction sub type
	 * 
	 * @return true, if is sale transaction
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

	/* ------------------- GENERATED Inner Translator Start ------------------- */
	static Class retrieveTransactionDAOClass;
	static Class tenderDAOClass;
	static Class customerDAOClass;
	static Class billingWebServiceClass;

	/**
	 * Load class.
	 * 
	 * @param className the class name
	 * 
	 * @return the class
	 */
	static Class loadClass(String className) {
		try {
			// A class that can't be found is rethrown as NoClassDefFoundError with the original
			// exception as its cause, so callers never see the checked exception.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	/* ------------------- GENERATED Inner Translator End ------------------- */
}
