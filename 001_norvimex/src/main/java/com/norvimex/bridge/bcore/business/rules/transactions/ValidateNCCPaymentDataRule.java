package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.NccData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This implementation of rule is utilized to validate attributes of NCC
 * payment.
 */
public class ValidateNCCPaymentDataRule extends BusinessAbstractRule implements Rule {

	/**
	 * Number of months after the NCC validity date during which it can still be used;
	 * validateNccDate adds it with Calendar.add, so a validity date of 15 March gives a usable
	 * window that ends 15 March two years later.
	 */
	private final int MOUNTH_VALID = 24;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	public String doIt(Context context) {

		new ContextAssertions(context).
		mandatory("session", OperatorSession.class);
				OperatorSession session = (OperatorSession) context.get("session");
				StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");

				Transaction tx = session.getSerializedTransaction().getTransaction();

				boolean searchNccERP = session.getSerializedOptions().getStoreOptions().isSearchNccERP();

				boolean isExchangeReturn = (tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE))
						&& tx.getTotal().less(DecimalNumber.ZERO);

				// NCC validation runs only for non-budget, non-contingency transactions paid with
				// an NCC tender, and only when the store does not search NCCs in the ERP.
				if(!tx.getType().is(TransactionSubtype.BUDGET) && !tx.getContigencyFlag() && 
						storeTender instanceof StoreNccConfig && !searchNccERP)  {
					// The order sets which field is asked for first: each check throws on the
					// first missing value, so the operator is prompted for number, prefix, amount
					// and then expiration, one at a time.
					validateNccNumber(context, session);
					validateNccPrefix(context, session);
					validateNccAmount(context, session);
					validateNccExpiration(context, session);
					validateNccData(context, session);
					// Validate that the NCC does not have any previous payment
					validateUniquePayment(context, session);
				}

				return null;
	}

	/**
	 * A return is a RETURN transaction, or an exchange (regular or manual) whose total is below
	 * zero; such transactions skip the NCC data checks.
	 */
	protected boolean isReturnTransaction(Transaction transaction)  {
		boolean isExchangeReturn = (transaction.getType().is(TransactionSubtype.EXCHANGE) || 
				transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) && transaction
				.getTotal().less(DecimalNumber.ZERO);	
		return transaction.getType().is(TransactionSubtype.RETURN) || isExchangeReturn;
	}

	/**
	 * Validate that a customer is asociated with the transaction. Otherwise it
	 * asks for the customer.
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */
	protected void validateCustomer(Context context, OperatorSession session) {
		Customer customer = session.getSerializedTransaction().getTransaction().getCustomer();
		// A customerId in the context takes priority over the customer already on the transaction
		// and must resolve to a stored customer.
		if (context.get("customerId") == null) {
			if (customer == null) {
				session.addFieldRequest(new FieldRequest("customerId", "alphanumeric"));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
		} else {
			ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
			customer = customerDAO.findCustomerByCode((String) context.get("customerId"));
			if (customer == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_VALID);
			}
		}
	}

	/**
	 * Validate that the NCC Numbre was provided. Otherwise it asks for it
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */

	protected void validateNccNumber(Context context, OperatorSession session) {

		Transaction tx = null;
		// When the session holds no serialized transaction, the transaction is read from the
		// context instead; either way it must be non-null for isReturnTransaction.
		if(null != session.getSerializedTransaction()){
			tx = session.getSerializedTransaction().getTransaction();
		}  else	{
			tx = (Transaction)context.get("transaction");
		}

		if(isReturnTransaction(tx)){
			return;
		}

		String rq = (String) context.get("nccNumber");
		// Null and the empty string both count as missing and lead to a field request instead of a
		// business error.
		if ((rq == null) || ("").equals(rq)) {
			session.addFieldRequest(new FieldRequest("nccNumber", FieldRequest.TYPE_INTEGER("0")));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
	}

	/**
	 * Validate that the NCC Prefix was provided. Otherwise it asks for it
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */

	protected void validateNccPrefix(Context context, OperatorSession session) {

		Transaction tx = null;
		if(null != session.getSerializedTransaction())
		{
			tx = session.getSerializedTransaction().getTransaction();
		}  else
		{
			tx = (Transaction)context.get("transaction");
		}

		if(isReturnTransaction(tx))
		{
			return;
		}

		String rq = (String) context.get("nccPrefix");  
		if ((rq == null) || ("").equals(rq)) {
			session.addFieldRequest(new FieldRequest("nccPrefix", "alphanumeric"));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
	}

	/**
	 * Validate that the NCC expiration date was provided. Otherwise it asks for
	 * it
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */
	protected void validateNccExpiration(Context context, OperatorSession session) {

		Transaction tx = null;
		if(null != session.getSerializedTransaction())
		{
			tx = session.getSerializedTransaction().getTransaction();
		}  else
		{
			tx = (Transaction)context.get("transaction");
		}

		if(isReturnTransaction(tx))
		{
			return;
		}

		// If expiration date is not required, then return, so no
		// FieldRequest is added to the list where to check
		StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");
		// Only an NCC tender that explicitly marks the expiration date as optional skips this
		// check; any other tender configuration still requires the date.
		if ((storeTender instanceof StoreNccConfig) && !((StoreNccConfig) storeTender).isExpirationDateRequired()) {
			return;
		}

		String nccExpirationDate = (String) context.get("nccExpirationDate");
		if ((nccExpirationDate == null) || ("").equals(nccExpirationDate)) {
			session.addFieldRequest(new FieldRequest("nccExpirationDate", FieldRequest.TYPE_DATE("dd/MM/yyyy")));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
	}

	/**
	 * Validate that the NCC amount was provided. Otherwise it asks for it
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */
	protected void validateNccAmount(Context context, OperatorSession session) {

		Transaction tx = null;
		if(null != session.getSerializedTransaction())
		{
			tx = session.getSerializedTransaction().getTransaction();
		}  else
		{
			tx = (Transaction)context.get("transaction");
		}

		if(isReturnTransaction(tx))
		{
			return;
		}

		String nccAmount = (String) context.get("nccAmount");
		if ((nccAmount == null) || ("").equals(nccAmount)) {
			session.addFieldRequest(new FieldRequest("nccAmount", FieldRequest.TYPE_DECIMAL(16, 2)));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}

	}

	/**
	 * Validate that the NCC Data has been uploaded from ERP. Otherwise it asks
	 * for it, passing nccPrefix, nccNumber and customer information
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */
	protected void validateNccDataERP(Context context, OperatorSession session) {

		NccData nccData = (NccData) context.get("nccData");

		// With no NCC data loaded, the field request carries prefix, number, customer and store so
		// the caller can fetch the data and retry the rule.
		if (nccData == null) {

			String nccPrefix = (String) context.get("nccPrefix");
			String nccNumber = (String) context.get("nccNumber");
			// The transaction's customer is preferred; the customerId lookup is only a fallback
			// and may still return null, in which case no customer details are sent.
			Customer customer = session.getSerializedTransaction().getTransaction().getCustomer();
			if (customer == null) {
				ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
				customer = customerDAO.findCustomerByCode((String) context.get("customerId"));
			}

			FieldRequest fieldRequest = new FieldRequest("nccData", "dataType");
			fieldRequest.getAllAdditionalInformation().put("nccNumber", nccNumber);
			fieldRequest.getAllAdditionalInformation().put("nccPrefix", nccPrefix);
			if (customer != null) {
				// Party type "PRS" is read as a person and "OGN" as an organization; any other
				// type adds the customer code and store but no name.
				if (customer.getParty().getTypeCode().equals("PRS")) {
					Person person = (Person) customer.getParty();
					// First and last name are concatenated with no separator between them.
					fieldRequest.getAllAdditionalInformation().put("customerName", person.getFirstName() + person.getLastName());
				} else if (customer.getParty().getTypeCode().equals("OGN")) {
					Organization organization = (Organization) customer.getParty();
					fieldRequest.getAllAdditionalInformation().put("customerName", organization.getName());
				}
				fieldRequest.getAllAdditionalInformation().put("customerId", customer.getCode());
				fieldRequest.getAllAdditionalInformation().put("retailStoreCustomer", customer.getStore());
			}
			fieldRequest.getAllAdditionalInformation().put("storeCode", session.getSerializedTransaction().getTransaction().getStoreCode());
			session.addFieldRequest(fieldRequest);

			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		} else {
			validateNccDate(nccData);

			// Checks whether or not the amount is negative.
			if (nccData.getTotalValue().doubleValue() < 0) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_VALUE);
			}
		}
	}

	/**
	 * Validate that the NCC Data given by the user
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */
	protected void validateNccData(Context context, OperatorSession session) {
		Transaction tx = null;
		if(null != session.getSerializedTransaction())
		{
			tx = session.getSerializedTransaction().getTransaction();
		}  else
		{
			tx = (Transaction)context.get("transaction");
		}

		if(isReturnTransaction(tx))
		{
			return;
		}

		String nccPrefix = (String) context.get("nccPrefix");
		String nccNumber = (String) context.get("nccNumber");
		String nccExpirationDate = (String) context.get("nccExpirationDate");
		String nccAmount = (String) context.get("nccAmount");

		// These checks throw business errors rather than field requests, so they reject values
		// that are still missing after the request step.
		if ((nccNumber == null) || nccNumber.equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_NUMBER);
		}
		if ((nccPrefix == null) || nccPrefix.equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_PREFIX);
		}
		// An empty expiration date is an error only when the tender requires it
		if ((nccExpirationDate == null) || nccExpirationDate.equals("")) {
			StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");
			if ((storeTender instanceof StoreNccConfig) && ((StoreNccConfig) storeTender).isExpirationDateRequired()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_DATE);
			}
		}
	}

	/**
	 * Checks whether the NCC is good
	 * 
	 * @param nccData
	 *            NCC's data
	 */
	protected void validateNccDate(NccData nccData) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nccData.getDtValidate());
		calendar.add(Calendar.MONTH, MOUNTH_VALID);
		Date validDate = calendar.getTime();
		Date actualDate = new Date();

		// A validity date later than now is rejected with the same error code used for a missing
		// expiration date.
		if (nccData.getDtValidate().compareTo(actualDate) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_DATE);
		}

		// Rejected once the current time passes the validity date plus MOUNTH_VALID months.
		if (actualDate.compareTo(validDate) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_EXPIRED_DATE);
		}
	}

	/**
	 * Validate that the NCC doesn't have any previous payment
	 * 
	 * @param context
	 *            Context with user session information
	 * @param session
	 *            Operator session
	 */
	protected void validateUniquePayment(Context context, OperatorSession session) {
		Transaction tx = null;
		if(null != session.getSerializedTransaction())
		{
			tx = session.getSerializedTransaction().getTransaction();
		}  else
		{
			tx = (Transaction)context.get("transaction");
		}

		boolean searchNccBridge = session.getSerializedOptions().getStoreOptions().isSearchNccBridge();

		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");

		// Only returns are checked here, and only when the store searches NCCs in Bridge; for
		// every other transaction this method does nothing.
		if( isReturnTransaction(tx) && searchNccBridge) {
			Ticket ticket = (Ticket) tx;

			// Rejects the return if it already has a payment that is neither voided nor voiding,
			// or if the amount is below the ticket's outstanding balance.
			if((null != ticket.getPayments() && existsPayments(ticket.getPayments()))
					|| amount.less(ticket.getTotalBalance())) {

				throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MUST_BE_UNIQUE);				

			}
		}		
	}

	/**
	 * Check if there exists a list of payments
	 * 
	 * @param payments
	 *            List<PaymentTransaction>
	 * @return true if the list contains one payment at least
	 */
	protected boolean existsPayments(List payments) {
		// Voided and voiding payments are not counted, so a list that holds only those gives
		// false, as does a null or empty list.
		if(null != payments && payments.size()>0) {
			Iterator it = payments.iterator();
			int paymentsCounter =0;
			while(it.hasNext()){
				PaymentTransaction payment = (PaymentTransaction) it.next();
				if(!payment.isVoided() && !payment.isVoiding())
					paymentsCounter ++;
			}
			if(paymentsCounter > 0)
				return true;
		}
		return false;

	}
}
