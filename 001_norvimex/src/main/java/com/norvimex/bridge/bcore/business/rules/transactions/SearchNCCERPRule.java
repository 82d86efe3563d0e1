/*
 * Checks that a customer is known and then either validates NCC data already in the context or
 * fetches the customer's NCCs from the remote billing service. This happens only for transactions
 * that are not budgets, returns or contingency, in stores whose tender config is a StoreNccConfig
 * and whose options enable the ERP NCC search. doIt applies these gates and then calls
 * validateCustomer and validateNccDataERP, in that order. When data is missing, the rule adds a
 * FieldRequest to the session and throws BcAdditionalDataRequiredException, so the caller is
 * expected to run it again with "customerId" or "nccData" in the context. filterNCCUsed removes
 * NCCs that payments of the same tender have already consumed.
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
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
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
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * The Class SearchNCCERPRule.
 */
public class SearchNCCERPRule extends BusinessAbstractRule implements Rule {

	/**
	 * Number of months added to an NCC's dtValidate to get its expiry; validateNccDate uses it.
	 */
	private final int MOUNTH_VALID = 24;

	protected String doIt(Context context) {
		 
		// Fails before any cast if "session" is absent or of the wrong type, so the session
		// dereferences below are not reached with a null session.
		new ContextAssertions(context).mandatory("session", OperatorSession.class);
		OperatorSession session = (OperatorSession) context.get("session");
		StoreTenderConfig storeTender  = (StoreTenderConfig) context.get("tenderConfig");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		boolean searchNccERP = session.getSerializedOptions().getStoreOptions().isSearchNccERP();
				
		// break if is budget or return transaction
		if (tx.getType().is(TransactionSubtype.BUDGET) || isReturnTransaction(tx.getType())) {
			return null;
		} 
		
		// break if is contingecy transaction
		if (tx.getContigencyFlag()) {
			return null;
		} 
		
		// A missing "tenderConfig" is null, which also fails instanceof, so the rule ends here for
		// non-NCC tenders and for no tender at all.
		if (!(storeTender instanceof StoreNccConfig)) {
			return null;
		} 
		
		// break if store option is not serch ncc
		if (!searchNccERP) {
			return null;
		} 
		
		// The customer must be resolvable before the NCC search, because validateNccDataERP sends
		// the customer code to the billing service.
		validateCustomer(context, session);
		validateNccDataERP(context, session , storeTender);
		
		return null;
	}

	/**
	 * Validate customer.
	 * 
	 * @param context
	 *            the context
	 * @param session
	 *            the operator session
	 */
	protected void validateCustomer(Context context, OperatorSession session) {

		Customer customer = session.getSerializedTransaction().getTransaction()
				.getCustomer();

		// Three cases: no customerId and no transaction customer asks the operator for one; no
		// customerId with a transaction customer passes; a given customerId must exist in the
		// database or CUSTOMER_NOT_VALID is thrown.
		if (context.get("customerId") == null) {
			if (customer == null) {
				session.addFieldRequest(new FieldRequest("customerId",
						"alphanumeric"));
				// The exception carries every field request accumulated on the session, not only
				// the one just added.
				throw new BcAdditionalDataRequiredException(session
						.getFieldRequests());
			}
		} else {
			ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory
					.create(ICustomerDAO.class);
			// This lookup serves as an existence check; validateNccDataERP repeats the lookup when
			// the transaction has no customer.
			customer = customerDAO.findCustomerByCode((String) context
					.get("customerId"));
			if (customer == null) {
				throw BcBusinessExceptionFactory
						.create(ErrorCodes.CUSTOMER_NOT_VALID);
			}
		}
	}

	/**
	 * Validates the NCC data in context or, when absent, searches the ERP and
	 * requests the NCC selection.
	 */
	protected void validateNccDataERP(Context context, OperatorSession session, StoreTenderConfig storeTender) {

		// A non-null nccData means the operator has already chosen an NCC from a previous search,
		// so it is validated instead of searched again.
		NccData nccData = (NccData) context.get("nccData");

		// Already searched NCCData Values
		if (nccData != null) {

			validateNccDate(nccData);

			// NccData is not valid
			if (nccData.getTotalValue().doubleValue() < 0) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_VALUE);
			}

			return;
		}		
		
		// Search NCCData
		
		IBillingWebService service = (IBillingWebService) RemoteServices.getProvider(
				RemoteServiceProviderKey.DEFAULT).getService(IBillingWebService.class.getName());

		Transaction tx = session.getSerializedTransaction().getTransaction(); 
		Customer customer = session.getSerializedTransaction().getTransaction().getCustomer();
		
		// if not come from session, search by customer id in database
		if (customer == null) {
			ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
			customer = customerDAO.findCustomerByCode((String) context.get("customerId"));
		}
		
		if (customer != null) {
			// Only the "PRS" and "OGN" party type codes set customerName; any other code leaves it
			// as it was in the context.
			if (customer.getParty().getTypeCode().equals("PRS")) {
				Person person = (Person) customer.getParty();		
				context.put("customerName", new StringBuffer().append(person.getFirstName()).append(person.getLastName()).toString());
				
			} else if (customer.getParty().getTypeCode().equals("OGN")) {				
				Organization organization = (Organization) customer.getParty();
				context.put("customerName", organization.getName());
			}
			
			// Overwrites customerId with the customer's own code, so the filter below always sends
			// the resolved code.
			context.put("customerId", customer.getCode());
			context.put("retailStoreCustomer", customer.getStore());
		}
		
		// The filter is built from context values; nccNumber, nccPrefix and storeCode are passed
		// as they are, including null.
		ReturnsFilterDTO     returnsFilterDTO  = new ReturnsFilterDTO();
		returnsFilterDTO.setNumber((String) context.get("nccNumber"));
		returnsFilterDTO.setPrefix((String)(context.get("nccPrefix")));
		returnsFilterDTO.setCustomerCode((String) context.get("customerId"));
		returnsFilterDTO.setIdBranch((String) context.get("storeCode"));
		returnsFilterDTO.setRetailStoreCustomer((String) context.get("retailStoreCustomer"));

		ReturnsDTO           returnsDTO  = null; 
		
		try {
			returnsDTO = service.get(returnsFilterDTO);			
		} catch (BcRemoteServiceException e) {
			throw new BcException(e.getMessage(), e.getCode());
		}
		
		// Replaces the returned list with only the NCCs not yet used by this transaction's
		// payments of the same tender.
		returnsDTO.setReturnsNcc(filterNCCUsed(returnsDTO.getReturnsNcc(),tx, storeTender));
		returnsDTO.setCustomerName((String)context.get("customerName"));
		
		FieldRequest fieldRequest = new FieldRequest("nccData", "dataType");
		
		fieldRequest.getAllAdditionalInformation().put("nccData", returnsDTO);		
		session.addFieldRequest(fieldRequest);		
		// On the search path this method never returns normally: the filtered ReturnsDTO travels
		// to the caller inside the field request under "nccData".
		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		
	}
	
	
	protected List filterNCCUsed(List nccList, Transaction transaction, StoreTenderConfig storeTender) {
		List filteredList = new ArrayList();
		List payments = transaction.getPayments();	
		
		// Null and empty input both yield a new empty list, never the input itself.
		if (nccList == null) {
			return filteredList;			
		}		
		
		if (nccList.isEmpty()) {
			return filteredList;
		}		
		
		// With no payments nothing can be used yet, so a copy of the whole list is returned.
		if (payments == null || payments.isEmpty()) {
			filteredList.addAll(nccList);
			return filteredList;
		}
		
		// Each NCC is compared against every payment with a matching tender and is kept only
		// when none of those payments used it.
		Iterator nccIterator = nccList.iterator();
		
		while(nccIterator.hasNext()) {
			NccDTO nccDto = (NccDTO) nccIterator.next();
			boolean used = false;
			Iterator iterator = payments.iterator();
			
			while(iterator.hasNext()) {
				PaymentTransaction payment = (PaymentTransaction)iterator.next();
				
				// Only payments made with the same tender as the store NCC config are compared.
				if (payment.getTender().getTender().getId().equals(storeTender.getTender().getId())) {
					
					// skip the NCC already used by this payment
					if (payment.getAdditionalData().get("erpNccNumber")
								.equals(nccDto.getNccNumber()) &&	
						payment.getAdditionalData().get("nccbillNumber")
								.equals(nccDto.getNccSerie())) {
							used = true;
					}				
				}
			}
			
			// The inner loop does not stop at the first match; used only ever goes from false to
			// true.
			if (!used) {
				filteredList.add(nccDto);
			}
		}
		
		return filteredList;
	}
	
	
	/**
	 * Method to validate nccData and nccData valid date
	 * 
	 * @param nccData
	 */
	protected void validateNccDate(NccData nccData) {

		Calendar calendar = Calendar.getInstance();
		// Example: a dtValidate 3 months in the past gives a validDate 21 months in the future.
		calendar.setTime(nccData.getDtValidate());
		calendar.add(Calendar.MONTH, MOUNTH_VALID);

		// NccData valid date
		Date validDate = calendar.getTime();
		Date actualDate = new Date();

		// A dtValidate later than now is rejected as an invalid date before the expiry check runs.
		if (nccData.getDtValidate().compareTo(actualDate) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_INVALID_DATE);
		}
		// is current date after valid date
		if (actualDate.compareTo(validDate) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NCC_EXPIRED_DATE);
		}
	}

	/**
	 * isReturnTransaction
	 * 
	 * @param transactionSubType
	 *            the transactionSubType
	 * @return true or false
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	/**
	 * isSaleTransaction
	 * 
	 * @param transactionSubType
	 *            the transactionSubType
	 * @return true or false
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}
	
	
}
