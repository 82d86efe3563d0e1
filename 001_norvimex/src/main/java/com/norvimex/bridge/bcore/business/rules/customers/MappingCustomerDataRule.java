/*
 * Builds or updates a Customer entity from a CustomerData representation and stores it under
 * "customer". Scalar fields are copied first, and a party is created from the party type code only
 * when the customer has none. PartyMapper then fills the party, its role assignments,
 * identifications and tax registrations. CustomerMapper fills the accounts, and the annual income
 * is set last.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.mappers.CustomerMapper;
import com.norvimex.bridge.bcore.business.mappers.PartyMapper;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class MappingCustomerDataRule extends BusinessAbstractRule implements Rule
{
	protected String doIt(Context context)
	{
		new ContextAssertions(context).mandatory("customerData", CustomerData.class);
		
		CustomerData customerData = (CustomerData) context.get("customerData");
		// An existing customer in the context is updated in place rather than replaced.
		Customer customer = (Customer) context.get("customer");
		if(customer == null)
		{
			customer = new Customer();
		}
		
		customer = mappingCustomerData(customer, customerData);
		
		context.put("customer", customer);
		
		return null;
	}
	
	protected Customer mappingCustomerData(Customer customer, CustomerData customerData)
	{
		// Guards callers of this protected method that pass null directly, since doIt already does
		// the same.
		if(customer == null)
		{
			customer = new Customer();
		}
	
		customer.setHighestEducationLevelName(customerData.getHighestEducationLevelName());
		customer.setLifeCycleType(customerData.getLifeCycleType());
		customer.setMaritalStatusCode(customerData.getMaritalStatusCode());
		customer.setPromoSequence(customerData.getPromoSequence());
		customer.setReligiousAffiliationName(customerData.getReligiousAffiliationName());
		customer.setCode(customerData.getCode());
		customer.setItemSellingPriceNumber(customerData.getItemSellingPriceNumber());
		customer.setStore(customerData.getStoreCode());
		
		// An existing party is kept as it is, so a different party type code does not switch it
		// between Person and Organization.
		Party party = customer.getParty();
		
		if(party == null)
		{
			String partyType = customerData.getPartyType();
			// "PRS" gives a Person and "OGN" an Organization; any other value, including null,
			// throws UNKNOWN_PARTY_TYPE with the data as its argument.
			if("PRS".equals(partyType))
			{
				party = new Person();
			}
			else if("OGN".equals(partyType))
			{
				party = new Organization();
			}
			else
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_PARTY_TYPE, new Object[]{customerData});
			}
			customer.setParty(party);
		}
		
		PartyMapper partyMapper = new PartyMapper();
		// customerData.getPartyData() is dereferenced here and below, so party data must be
		// present.
		partyMapper.populateParty(party, customerData.getPartyData());
		
        // An absent disabled value defaults to FALSE, which also re-enables a reused party.
        if(customerData.getDisabled() != null)
        {
            party.setDisabled(customerData.getDisabled());
        }else
        {
            party.setDisabled(Boolean.FALSE);
        }
		partyMapper.roleAssignments(party, customerData.getPartyData().getRoleAssignments());
		partyMapper.identifications(party, customerData.getPartyData().getIdentifications());
		partyMapper.taxesRegistration(party, customerData.getPartyData().getTaxesRegistration());
		
		CustomerMapper customerMapper = new CustomerMapper();
		customerMapper.customerAccounts(customer, customerData.getAccounts());
		
		// The annual income is taken by its text, so a float such as 1500.5 is stored as 1500.5.
		if(customerData.getAnnualIncomeAmount() != null)
		{
			// A null amount skips this step and leaves any earlier income on a reused customer
			// unchanged.
			customer.setAnnualIncomeAmount(new DecimalNumber(customerData.getAnnualIncomeAmount().toString()));	
		}
		
		return customer;
	}
}
