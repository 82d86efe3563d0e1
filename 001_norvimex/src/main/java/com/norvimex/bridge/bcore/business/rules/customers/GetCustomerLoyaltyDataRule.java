package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCard;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCardAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerLoyaltyAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.LoyaltyProgram;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;
import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Checks that the customer, its LOYALTY account and an active card assignment exist, then puts
 * card id, program id, net sales amount and the customer into the context.
 */
public class GetCustomerLoyaltyDataRule extends BusinessAbstractRule
		implements Rule {
	
	public GetCustomerLoyaltyDataRule() {
		
	}
	
	
	public String doIt(Context context) {
		ContextAssertions v = new ContextAssertions(context);
		v.mandatory("customerId", Integer.class);
		v.mandatory("customerAccountId", Integer.class);
		v.mandatory("customerAccountCardId", Integer.class);
		v.optional("partyIdentificationNumber", String.class);
		v.optional("partyIdentificationTypeId", Integer.class);
		
		//if the customer does not exist, throw an exception
		Customer customer = validateGetCustomer(context);		
		//if the account does not exist, throw an exception
		CustomerLoyaltyAccount lAccount = getCustomerLoyaltyAccount(customer, context);
		// Error 10122 when the account is missing from the customer or is not of type LOYALTY.
		if (lAccount == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_LOYALTY_ACCOUNT_DOES_NOT_MATCH);		
		
		String idNumber = (String)context.get("partyIdentificationNumber");
		Integer idTypeId = (Integer)context.get("partyIdentificationTypeId");
		
		// Identification is checked only when both number and type id are supplied; with just one
		// of them the check is skipped.
		if (idNumber != null && idTypeId != null)
			validatePartyIdentification(context, customer);
	
		//if the card does not exist or the asigment is not yet active or it expired, throw appropiate exception
		CustomerAccountCard card = getCustomerAccountCard(lAccount, context);  
		// Error 10121 when no assignment for the card id is active at the current time.
		if (card == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_LOYALTY_ACCOUNT_CARD_DOES_NOT_MATCH);
		
		//an account should have a program. if it doesn't => problem with data
		//TODO throw exception, if program is null. Some Type of Program is needed to get End of Durration Days.
		LoyaltyProgram loyaltyProgram = lAccount.getProgram();
		
		//add card id to context
		context.put("customerAccountCardId", card.getId());
		//add program id to context
		context.put("customerAccountLoyaltyProgramId", loyaltyProgram.getId());
		//add account net sales amount to context
		context.put("customerAccountLoyaltyNetSalesAmount", lAccount.getNetSalesAmount());
		//add customer to context
		context.put("customer", customer);		
		
		
		// Note that "customerAccountCardId" is overwritten with the id read from the matched card.
		return null;
	}
	
	
	private Customer validateGetCustomer(Context context) {
		ICustomerDAO customerDAO = (ICustomerDAO)DaoFactory.create(ICustomerDAO.class);
		
		Integer customerId = (Integer)context.get("customerId");
		Customer customer = customerDAO.getCustomerById(customerId);
		// Error 10118 when no customer exists with the given id.
		if (customer == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_FOUND);
		
		return customer;
	}
	
	
	private void validatePartyIdentification(Context context, Customer customer) {
		
		String idNumber = (String)context.get("partyIdentificationNumber");
		Integer idTypeId = (Integer)context.get("partyIdentificationTypeId");
		
		Date currentDate = new Date();
		//get the identification
		PartyIdentification identification = this.getIdentification(customer, idNumber, idTypeId, currentDate);
		// Error 10119 when no identification matches number and type and is valid right now.
		if (identification == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_IDENTIFICATION_DOES_NOT_MATCH);
		
	}
	
	
	/**
	 * Returns the first identification whose number and type match and whose issue and expiration
	 * dates, both inclusive, enclose currentDate; a missing date leaves that bound open.
	 */
	private PartyIdentification getIdentification(Customer customer, String idNumber, Integer idTypeId, Date currentDate) {
		
		Iterator i = customer.getParty().getIdentifications().iterator();
		while(i.hasNext()) {
			PartyIdentification identification = (PartyIdentification)i.next();
			//get the identifier that satisfies the parameters
			//an identification that is relevant should always match these criteria
			//if not, it is not relevant and the end result it is still an error
			if (identification.getIdentifier().equals(idNumber) 
			&& identification.getType().getId().equals(idTypeId)
			&& (identification.getIssueDate() == null || currentDate.compareTo(identification.getIssueDate()) >= 0)
			&& (identification.getExpirationDate() == null || currentDate.compareTo(identification.getExpirationDate()) <= 0))
				return identification;
		}
		
		return null;
	}
	
	
	private CustomerLoyaltyAccount getCustomerLoyaltyAccount(Customer customer, Context context) {
		Integer idAccount = (Integer)context.get("customerAccountId");
				
		Iterator i = customer.getAccounts().iterator();
		while(i.hasNext()) {
			CustomerAccount account = (CustomerAccount)i.next();
			// Both id and type code must match; the cast relies on LOYALTY accounts being
			// CustomerLoyaltyAccount instances.
			if (idAccount.equals(account.getId()) && "LOYALTY".equals(account.getTypeCode()))
				return (CustomerLoyaltyAccount)account;
		}
		//this should not happen. if it does, something is wrong with other validations or DAO model/implementation
		return null;
	}
	
	
	/**
	 * Returns the card of the first assignment whose card id matches and whose effective and
	 * expiration dates, both inclusive, enclose the current time.
	 */
	private CustomerAccountCard getCustomerAccountCard(CustomerLoyaltyAccount account, Context context) {
		
		Integer idCard = (Integer)context.get("customerAccountCardId");
		
		Date currentDate = new Date();
		
		Iterator i = account.getCardAssignments().iterator();
		while(i.hasNext()) {
			CustomerAccountCardAssignment assignment = (CustomerAccountCardAssignment)i.next();
			if (idCard.equals(assignment.getCard().getId())
			&& currentDate.compareTo(assignment.getEffectiveDate()) >= 0
			&& currentDate.compareTo(assignment.getExpirationDate()) <= 0)
				return assignment.getCard();
		}
		
		return null;
	}
}
