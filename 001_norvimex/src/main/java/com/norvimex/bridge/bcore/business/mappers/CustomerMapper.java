/*
 * Merges incoming customer account data into a customer's accounts. customerAccounts walks the
 * data list and, for each entry, reuses an existing account with the same code or creates one of
 * the type the data names. It then fills the type-specific and common fields and refills the
 * customer's account list in place. The same match-or-create and refill-in-place pattern runs one
 * level down for card assignments. Each assigned card is created or updated through the card DAO
 * as it is mapped. Accounts and assignments absent from the incoming data are dropped from their
 * lists.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardAssignmentData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountData;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerAccountCardDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCard;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCardAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerConsumerChargeAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerCreditAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerInstallmentPaymentAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerLayawayAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerLoyaltyAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerTradeAccount;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerMapper {

	/**
	 * Null or empty data returns at once, so an empty list never clears existing accounts. A type
	 * outside the six handled ones throws a RuntimeException before the list is rewritten.
	 * Accounts mapped earlier in the loop have already been modified by then, and their cards have
	 * already been saved.
	 */
	public void customerAccounts(Customer customer, List customerAccountsData) {
		
		if(customerAccountsData == null || customerAccountsData.isEmpty()) {
			return;
		}
		
		List accounts = new ArrayList();
		List customerAccounts = customer.getAccounts();
		// A missing list is created and attached first, so that the final clear and addAll fill
		// the customer's own list.
		if (customerAccounts == null) {
			customerAccounts = new ArrayList();
			customer.setAccounts(customerAccounts);
		}
		
		Iterator i = customerAccountsData.iterator();
		while(i.hasNext()) {
			
			CustomerAccountData customerAccountData = (CustomerAccountData)i.next();
			CustomerAccount customerAccount = null;
			
			// Type strings must match exactly, including case and the inner space, and must match
			// the same strings used in findCustomerAccount.
			if(customerAccountData.getType().equals(
					"CONSUMER CHARGE")) {
				CustomerConsumerChargeAccount customerConsumerChargeAccount = (CustomerConsumerChargeAccount) findCustomerAccount(customerAccounts, customerAccountData);
				customerAccount = customerConsumerChargeAccount;
			} else if (customerAccountData.getType().equals(
					"INSTALLMENT PAYMENT")) {
				CustomerInstallmentPaymentAccount customerInstallmentPaymentAccount = (CustomerInstallmentPaymentAccount) findCustomerAccount(customerAccounts, customerAccountData);
				customerAccount = customerInstallmentPaymentAccount;
			} else if (customerAccountData.getType().equals("LAYAWAY")) {
				CustomerLayawayAccount customerLayawayAccount = (CustomerLayawayAccount) findCustomerAccount(customerAccounts, customerAccountData);
				customerAccount = customerLayawayAccount;
			} else if (customerAccountData.getType().equals("CREDIT")) {
				CustomerCreditAccount customerCreditAccount = (CustomerCreditAccount) findCustomerAccount(customerAccounts, customerAccountData);
				customerAccount = customerCreditAccount;
			} else if (customerAccountData.getType().equals("LOYALTY")) {
				CustomerLoyaltyAccount customerLoyaltyAccount = (CustomerLoyaltyAccount) findCustomerAccount(customerAccounts, customerAccountData);
				// Only loyalty accounts take dates and a net sales amount here, and only trade
				// accounts take discounts. The other types get no type-specific fields.
				customerLoyaltyAccount.setEffectiveDate(customerAccountData.getEffectiveDate());
				customerLoyaltyAccount.setExpirationDate(customerAccountData.getExpirationDate());
				customerLoyaltyAccount.setNetSalesAmount(customerAccountData.getLoyaltyCumulativeNetSalesAmount());
				customerAccount = customerLoyaltyAccount;
			} else if (customerAccountData.getType().equals("TRADE")) {
				CustomerTradeAccount customerTradeAccount = (CustomerTradeAccount) findCustomerAccount(customerAccounts, customerAccountData);
				// Amounts are taken by their text, so a float such as 12.34 is stored as 12.34.
				if (customerAccountData.getDiscountAmount() != null) customerTradeAccount.setDiscountAmount(new DecimalNumber(customerAccountData.getDiscountAmount().toString()));
				if (customerAccountData.getDiscountPercent() != null) customerTradeAccount.setDiscountPercent(new DecimalNumber(customerAccountData.getDiscountPercent().toString()));
				customerAccount = customerTradeAccount;
			} else {
				throw new RuntimeException("CustomerAccountType is invalid");
			}
			
			// Common fields are applied after the type-specific ones. Setting the code here is
			// what gives a newly created account the data's code.
			setCustomerAccountData(customerAccount, customerAccountData);
			customerAccount.setCustomer(customer);
			accounts.add(customerAccount);
			
		}
		
		// The existing list object is cleared and refilled rather than replaced, so holders of
		// that reference see the new content. Two data entries with the same code that already
		// exists both resolve to that one account, which is then added twice.
		customerAccounts.clear();
		customerAccounts.addAll(accounts);
	}

	// Returns the existing account with the same code, or a new account of the data's type.
	protected CustomerAccount findCustomerAccount(
			List customerAccounts, CustomerAccountData customerAccountData) {
		boolean found = false;
		Iterator i = customerAccounts.iterator();
		CustomerAccount customerAccount = null;
		
		if (customerAccountData.getType().equals(
				"CONSUMER CHARGE")) {
			CustomerConsumerChargeAccount customerConsumerChargeAccount = new CustomerConsumerChargeAccount();
			customerAccount = customerConsumerChargeAccount;
		} else if (customerAccountData.getType().equals(
				"INSTALLMENT PAYMENT")) {
			CustomerInstallmentPaymentAccount customerInstallmentPaymentAccount = new CustomerInstallmentPaymentAccount();
			customerAccount = customerInstallmentPaymentAccount;
		} else if (customerAccountData.getType().equals("LAYAWAY")) {
			CustomerLayawayAccount customerLayawayAccount = new CustomerLayawayAccount();
			customerAccount = customerLayawayAccount;
		} else if (customerAccountData.getType().equals("LOYALTY")) {
			CustomerLoyaltyAccount customerLoyaltyAccount = new CustomerLoyaltyAccount();
			customerAccount = customerLoyaltyAccount;
		} else if (customerAccountData.getType().equals("CREDIT")){
			CustomerCreditAccount customerCreditAccount = new CustomerCreditAccount();
			customerAccount = customerCreditAccount;
		} else if (customerAccountData.getType().equals("TRADE")) {
			CustomerTradeAccount customerTradeAccount = new CustomerTradeAccount();
			customerAccount = customerTradeAccount;
		}
		
		// Matching uses only the code, not the type, and stops at the first equal code. With no
		// match the freshly built instance is returned, and with an unhandled type the result is
		// null.
		while(!found && i.hasNext()) {
			CustomerAccount currentCustomerAccount = (CustomerAccount)i.next();
			if(currentCustomerAccount.getCode().equals(customerAccountData.getCode())) {
				customerAccount = currentCustomerAccount;
				found = true;
			}
		}
		
		return customerAccount;
	}

	/**
	 * Card assignments are rebuilt first, with the account passed along so each assignment points
	 * back to it. The remaining fields are plain copies from the data.
	 */
	protected void setCustomerAccountData(CustomerAccount customerAccount, CustomerAccountData customerAccountData) {
		
		customerAccount.setCardAssignments(
				getCardAssignments(customerAccount.getCardAssignments(), customerAccountData.getCards(), customerAccount));
		customerAccount.setCustomerIdentityRequired(customerAccountData.isCustomerIdentityRequired());
		customerAccount.setCustomerIdentityTypeCode(customerAccountData.getCustomerIdentityTypeCode());
		customerAccount.setFrequentShopperPoints(customerAccountData.getFrequentShopperPoints());
		customerAccount.setFrequentShopperPointsType(customerAccountData.getFrequentShopperPointsType());		
		customerAccount.setName(customerAccountData.getName());
		customerAccount.setTypeCode(customerAccountData.getTypeCode());
		customerAccount.setCode(customerAccountData.getCode());
		customerAccount.setCreditRiskType(customerAccountData.getCreditRiskType());
		customerAccount.setLimitAmount(customerAccountData.getLimitAmount());
	}

	/**
	 * Works on the account's current assignment list, or a fresh one when that is null, and
	 * matches each data entry by id. It returns that same list after clearing and refilling it.
	 * Example: existing assignments with ids 1 and 2, and data with ids 2 and null, give a list
	 * holding the updated assignment 2 and one new assignment.
	 */
	protected List getCardAssignments(List customerAccountCardAssignments,
			List customerAccountCardAssignmentsData, CustomerAccount customerAccount) {

		List cardAssignnments = new ArrayList();
		
		if(customerAccountCardAssignments == null) {
			customerAccountCardAssignments = new ArrayList();
		}
		
		Iterator i = customerAccountCardAssignmentsData.iterator();
		while(i.hasNext()) {
			CustomerAccountCardAssignmentData customerAccountCardAssignmentData = (CustomerAccountCardAssignmentData)i.next();
			CustomerAccountCardAssignment customerAccountCardAssignment = findCustomerAccountCardAssignment(customerAccountCardAssignments, customerAccountCardAssignmentData);
			// The card is written through the DAO at this point, while the assignment is only
			// changed in memory.
			CustomerAccountCard customerAccountCard = getCustomerAccountCard(customerAccountCardAssignment.getCard(), customerAccountCardAssignmentData.getCard());
			customerAccountCardAssignment.setCard(customerAccountCard);
			customerAccountCardAssignment.setEffectiveDate(customerAccountCardAssignmentData.getEffectiveDate());
			customerAccountCardAssignment.setExpirationDate(customerAccountCardAssignmentData.getExpirationDate());
			customerAccountCardAssignment.setStatusCode(customerAccountCardAssignmentData.getStatusCode());
			customerAccountCardAssignment.setAccount(customerAccount);
			cardAssignnments.add(customerAccountCardAssignment);
		}
		
		customerAccountCardAssignments.clear();
		customerAccountCardAssignments.addAll(cardAssignnments);
		
		return customerAccountCardAssignments;
	}

	protected CustomerAccountCardAssignment findCustomerAccountCardAssignment(
			List customerAccountCardAssignments,
			CustomerAccountCardAssignmentData customerAccountCardAssignmentData) {
		boolean found = false;
		Iterator i = customerAccountCardAssignments.iterator();
		// This fallback is returned as a new assignment when no id matches. Assignments without an
		// id never match, so a null data id always yields a new one.
		CustomerAccountCardAssignment customerAccountCardAssignment = new CustomerAccountCardAssignment();
		
		while(!found && i.hasNext()) {
			CustomerAccountCardAssignment currentCustomerAccountCardAssignment = (CustomerAccountCardAssignment)i.next();
			// Compares the assignment's own id with the data id.
			if(currentCustomerAccountCardAssignment.getId() != null && currentCustomerAccountCardAssignment.getId().equals(customerAccountCardAssignmentData.getId())) {
				customerAccountCardAssignment = currentCustomerAccountCardAssignment;
				found = true;
			}
		}
		
		return customerAccountCardAssignment;
	}
	
	protected CustomerAccountCard getCustomerAccountCard(
			CustomerAccountCard customerAccountCard,
			CustomerAccountCardData customerAccountCardData) {
		ICustomerAccountCardDAO customerAccountCardDAO = (ICustomerAccountCardDAO)DaoFactory.create(ICustomerAccountCardDAO.class);
		
		// Missing card data yields null, so the assignment loses its card. Otherwise the given
		// card is reused, or a new one is created. Its three fields are then overwritten, and it
		// is inserted when it has no id yet or updated when it has one.
		if(customerAccountCardData == null) {
			return null;
		} else if(customerAccountCard == null) {
			customerAccountCard = new CustomerAccountCard();
		}
		
		customerAccountCard.setExpirationDate(customerAccountCardData.getExpirationDate());
		customerAccountCard.setIssueSequenceNumber(customerAccountCardData.getIssueSequenceNumber());
		customerAccountCard.setPrimaryAccountNumber(customerAccountCardData.getPrimaryAccountNumber());
		if (customerAccountCard.getId() == null) {
			customerAccountCardDAO.create(customerAccountCard);
		} else {
			customerAccountCardDAO.update(customerAccountCard);
		}
		return customerAccountCard;
	}

}
