/*
 * Checks the caller's customer request data against the customer's party record, and publishes the
 * matched entities for later rules. doIt first resolves the customer, either by id or from the
 * transaction held in the operator session. It then checks an optional identification, picks an
 * address, checks an optional telephone and matches each requested tax registration row. Every
 * failed check throws a business exception built from an ErrorCodes constant. The four result keys
 * are written together at the end, although the fallback path of validateGetCustomer already
 * stores "customer" earlier.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.contact.Address;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.contact.Telephone;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validates a customer and collects its address, telephone and selected tax registration data
 */
public class GetCustomerTaxDataRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		// Declares the context keys this rule reads and their expected types; only
		// taxRegistrationDataList is mandatory, and every other key may be absent.
		new ContextAssertions(context).optional("customerId", Integer.class).optional("partyIdentificationNumber", String.class).optional("partyIdentificationTypeId", Integer.class).optional("addressId", Integer.class).optional("telephoneId", Integer.class).mandatory("taxRegistrationDataList", List.class);
		
		// The customer must be resolved first, because every later check walks its party's role
		// assignments, identifications and tax registrations.
		Customer customer = validateGetCustomer(context);
		this.validatePartyIdentification(context, customer);
		// An address is always required. With no addressId the first contact method decides, so if
		// that contact carries no address the result is null and the rule fails here as well.
		Address address = validateGetAddress(customer, context);
		if(address == null)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ADDRESS_DOES_NOT_MATCH);
		}
		
		// The telephone is checked only when telephoneId is given; otherwise null is stored under
		// "telephone".
		Telephone telephone = null;
		Integer telephoneId = (Integer) context.get("telephoneId");
		if(telephoneId != null)
		{
			telephone = validateGetTelephone(customer, context);
			if(telephone == null)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_TELEPHONE_DOES_NOT_MATCH);
			}
		}
		
		// Returns rows of Object[] built from the customer's registrations, not the request rows
		// themselves.
		List taxRegistrations = validateGetTaxRegistrations(context, customer);
		
		context.put("customer", customer);
		context.put("address", address);
		context.put("telephone", telephone);
		context.put("selectedTaxRegistrationDataList", taxRegistrations);
		
		return null;
	}
	
	/**
	 * Looks the customer up by customerId through the customer DAO and falls back to the current
	 * transaction's customer when none is found.
	 */
	protected Customer validateGetCustomer(Context context)
	{
		ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
		
		Integer customerId = (Integer) context.get("customerId");
		Customer customer = customerDAO.getCustomerById(customerId);
		
		// not found by id: fall back to the customer of the current transaction
		if(customer == null)
		{
			OperatorSession session = (OperatorSession) context.get("session");
			Transaction transaction = null;
			// A missing session is reported as not found right away, while a session without a
			// serialized transaction leaves transaction null and fails at the next check.
			if(session != null)
			{
				if(session.getSerializedTransaction() != null)
				{
					transaction = session.getSerializedTransaction().getTransaction();
				}
			}
			else
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_FOUND);
			}
			
			if(transaction == null || transaction.getCustomer() == null)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_FOUND);
			}			
			
			// Stores the fallback customer in the context already here, before the remaining
			// checks of doIt run.
			context.put("customer", transaction.getCustomer());
			customer = transaction.getCustomer();
		}
		
		return customer;
	}
	
	/**
	 * The identification is checked only when both number and type are present; if either is
	 * missing, the check is skipped entirely.
	 */
	protected void validatePartyIdentification(Context context, Customer customer)
	{
		String identificationNumber = (String) context.get("partyIdentificationNumber");
		Integer identificationType = (Integer) context.get("partyIdentificationTypeId");
		if(identificationNumber != null && identificationType != null)
		{
			// Taken once so that the issue and expiration bounds are both compared against the
			// same instant.
			Date currentDate = new Date();
			PartyIdentification identification = getIdentification(customer, identificationNumber, identificationType, currentDate);
			if(identification == null)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_IDENTIFICATION_DOES_NOT_MATCH);
			}
		}
	}
	
	/**
	 * Returns the first identification whose identifier and type id match and which is valid on
	 * currentDate. An entry that matches but is out of date is skipped, and the search goes on to
	 * later entries.
	 */
	private PartyIdentification getIdentification(Customer customer, String identificationNumber, Integer identificationType, Date currentDate)
	{
		for(Iterator identificationIterator = customer.getParty().getIdentifications().iterator(); identificationIterator.hasNext();)
		{
			PartyIdentification identification = (PartyIdentification) identificationIterator.next();
			if(identification.getIdentifier().equals(identificationNumber) && identification.getType().getId().equals(identificationType))
			{
				// A null issue date places no lower bound; otherwise currentDate must be on or
				// after it, so the issue instant itself counts as valid.
				if(identification.getIssueDate() == null || currentDate.compareTo(identification.getIssueDate()) >= 0)
				{
					// A null expiration date places no upper bound; the expiration instant itself
					// still counts as valid. An expiration date of yesterday gives compareTo > 0,
					// and the entry is skipped.
					if(identification.getExpirationDate() == null || currentDate.compareTo(identification.getExpirationDate()) <= 0)
					{
						return identification;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Scans role assignments and their contact methods in list order and returns the first
	 * matching address.
	 */
	protected Address validateGetAddress(Customer customer, Context context)
	{
		Integer addressId = (Integer) context.get("addressId");
		
		List roleAssignments = customer.getParty().getRoleAssignments();
		
		for(Iterator roleIterator = roleAssignments.iterator(); roleIterator.hasNext();)
		{
			PartyRoleAssignment roleAssignment = (PartyRoleAssignment) roleIterator.next();
			
			List contacts = roleAssignment.getContactMethods();
			
			for(Iterator contactIterator = contacts.iterator(); contactIterator.hasNext();)
			{
				PartyContactMethod contact = (PartyContactMethod) contactIterator.next();
				// With no addressId the very first contact method wins, even when its address is
				// null.
				if(addressId == null)
				{
					return contact.getAddress();
				}
				else
				{
					// Contacts without an address are skipped when an id is requested.
					if(contact.getAddress() != null && contact.getAddress().getId().equals(addressId))
					{
						return contact.getAddress();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Called only with a non-null telephoneId; contacts without a telephone are skipped, and the
	 * first telephone with an equal id is returned.
	 */
	protected Telephone validateGetTelephone(Customer customer, Context context)
	{
		Integer telephoneId = (Integer) context.get("telephoneId");
		
		List roleAssignments = customer.getParty().getRoleAssignments();
		
		for(Iterator roleIterator = roleAssignments.iterator(); roleIterator.hasNext();)
		{
			PartyRoleAssignment roleAssignment = (PartyRoleAssignment) roleIterator.next();
			
			List contacts = roleAssignment.getContactMethods();
			
			for(Iterator contactIterator = contacts.iterator(); contactIterator.hasNext();)
			{
				PartyContactMethod contact = (PartyContactMethod) contactIterator.next();
				if(contact.getTelephone() != null && contact.getTelephone().getId().equals(telephoneId))
				{
					return contact.getTelephone();
				}
			}
		}
		return null;
	}
	
	/**
	 * Each request row is an Object[] of {Integer id, String number, String tax type code};
	 * matching uses the number and the code.
	 */
	protected List validateGetTaxRegistrations(Context context, Customer customer)
	{
		List regList = (List) context.get("taxRegistrationDataList");
		
		// An empty request is accepted for persons but rejected for organizations.
		if(regList.isEmpty())
		{
			if(customer.getParty().isOrganization())
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.EMPTY_CUSTOMER_TAX_REGISTRATIONS);
			}
		}
		
		List response = new ArrayList();
		// A request row that matches nothing adds no output row and raises no error.
		for(Iterator dataIterator = regList.iterator(); dataIterator.hasNext();)
		{
			Object[] data = (Object[]) dataIterator.next();
			Object[] trData = null;
			Integer taxRegistrationId 	 = (Integer) data[0];
			String 	taxRegistrationNumber = (String)data[1];
			String 	taxTypeId 			 = (String) data[2];
			
			for(Iterator registrationIterator = customer.getParty().getTaxRegistrations().iterator(); registrationIterator.hasNext();)
			{
				TaxRegistration taxRegistration = (TaxRegistration) registrationIterator.next();

				// Every registration with an equal number is considered, and every matching tax
				// type adds its own row. For example, a request {5, "A1", "VAT"} against a
				// registration "A1" holding VAT in two jurisdictions yields two rows.
				if(taxRegistration.getNumber().equals(taxRegistrationNumber))
				{
					for(Iterator taxTypeIterator = taxRegistration.getTaxTypes().iterator(); taxTypeIterator.hasNext();)
					{
						TaxRegistrationTaxType taxType = (TaxRegistrationTaxType) taxTypeIterator.next();
						// Tax types are matched by type code only; the jurisdiction is not part of
						// the request, and its id is taken from the matched entry.
						if(taxType.getJurisdictionAndType().getType().getCode().equals(taxTypeId))
						{
							trData = new Object[]{taxRegistration.getId(),
												  taxRegistration.getNumber(),
												  taxRegistration.getName(),
												  taxType.getJurisdictionAndType().getType().getId(),
												  taxType.getJurisdictionAndType().getJurisdiction().getId() };
							response.add(trData);
						}
					}
				}
			}
			
		}
		
		if(response.size() != regList.size())
		{
		}
		return response; 
	}
}
