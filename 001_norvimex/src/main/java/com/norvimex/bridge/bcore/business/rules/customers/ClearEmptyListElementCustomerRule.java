package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardAssignmentData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountCardData;
import com.norvimex.bridge.bcore.business.representations.CustomerAccountData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationTaxTypeData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Prunes placeholder entries from a CustomerData tree in place: tax registrations, their tax types
 * and certificates, and customer accounts with their card assignments.
 */
public class ClearEmptyListElementCustomerRule extends BusinessAbstractRule
		implements Rule {
	
	
	public ClearEmptyListElementCustomerRule() {
		
	}

	public String doIt(Context context) {
		CustomerData customer = (CustomerData) context.get("customerData");
		if (customer != null) {
			// Without party data the tax registration cleanup is skipped, but accounts are still
			// cleaned.
			if (customer.getPartyData() != null) { // Cleans Customer TaxesRegistration.
				cleanTaxRegistrationList(customer.getPartyData().getTaxesRegistration());
			}
			cleanCustomerAccountList(customer.getAccounts());
		}
		
		return null;
	}
	
			/** Removes Customer Accounts that have the field code empty, unless the account's type is one of the listed types.
			 * @param customerAccounts the value of the parameter customerAccounts. */
			private void cleanCustomerAccountList(List customerAccounts) {
				// Removals are collected first and applied with removeAll after the loop, because
				// removing from the list while iterating it would throw
				// ConcurrentModificationException.
				if (customerAccounts != null && !customerAccounts.isEmpty()) {
					Iterator iterator = customerAccounts.iterator();
					List removeElement = new ArrayList();
					while (iterator.hasNext()) {
						CustomerAccountData customerAccountData = (CustomerAccountData) iterator.next();
						String accountType = customerAccountData.getType();
						// Accounts of these five types are kept even with a blank code; only they,
						// and accounts that have a code, have their card assignments cleaned.
						if (StringUtils.isBlank(customerAccountData.getCode()) && !"CONSUMER CHARGE".equals(accountType) && !"INSTALLMENT PAYMENT".equals(accountType) && !"LAYAWAY".equals(accountType) && !"LOYALTY".equals(accountType) && !"TRADE".equals(accountType)) {
							removeElement.add(customerAccountData);
						} else {
							cleanCustomerAccountAssignmentCards(customerAccountData.getCards());
						}
					}
					customerAccounts.removeAll(removeElement);
				}
			}
			
			/** Removes Customer Accounts Assignment cards whose card has the fields account number and expiration date empty.
			 * @param customerAccountAssignmentCards the value of the parameter customerAccountAssignmentCards. */
			private void cleanCustomerAccountAssignmentCards(List customerAccountAssignmentCards) {
				if (customerAccountAssignmentCards != null && !customerAccountAssignmentCards.isEmpty()) {
					Iterator iterator = customerAccountAssignmentCards.iterator();
					List removeElements = new ArrayList();
					while (iterator.hasNext()) {
						CustomerAccountCardAssignmentData customerAccountCardAssignmentData = (CustomerAccountCardAssignmentData) iterator.next();
						CustomerAccountCardData customerAccountCardData = customerAccountCardAssignmentData.getCard();
						// An assignment with a null card is kept; it is removed only when a card
						// exists with a blank account number and no expiration date.
						if (customerAccountCardData != null && StringUtils.isBlank(customerAccountCardData.getPrimaryAccountNumber()) && customerAccountCardData.getExpirationDate() == null) {
							removeElements.add(customerAccountCardAssignmentData);
						}
					}
					customerAccountAssignmentCards.removeAll(removeElements);
				}
			}
			
			/** Removes Tax Registrations that have the field registration name, register number and tax type code empty.
			 * @param taxRegistrations the value of the parameter List taxRegistrations. */
			private void cleanTaxRegistrationList(List taxRegistrations) {
				if (taxRegistrations != null && !taxRegistrations.isEmpty()) {
					List removeElements = new ArrayList();
					Iterator iterator = taxRegistrations.iterator();
					while (iterator.hasNext()) {
						TaxRegistrationData taxRegistrationData = (TaxRegistrationData) iterator.next();
						// A registration is dropped only when name, number and tax type code are
						// all blank; a kept one has its tax types cleaned recursively.
						if (StringUtils.isBlank(taxRegistrationData.getRegistrationName()) && StringUtils.isBlank(taxRegistrationData.getRegistrationNumber()) && StringUtils.isBlank(taxRegistrationData.getTaxTypeCode())) {
							removeElements.add(taxRegistrationData);
						} else {
							cleanTaxRegistrationTypes(taxRegistrationData.getTaxTypes());
						}
					}
					taxRegistrations.removeAll(removeElements);
				}
			}
			
			/** Removes Tax Registration Types that have the field expiration date, effective date, insc jurisdiction code and insc category code empty.
			 * @param taxRegistrationTypes the value of the parameter taxRegistrationTypes. */
			private void cleanTaxRegistrationTypes(List taxRegistrationTypes) {
				if (taxRegistrationTypes != null && !taxRegistrationTypes.isEmpty()) {
					List removeElements = new ArrayList();
					Iterator iterator = taxRegistrationTypes.iterator();
					while (iterator.hasNext()) {
						TaxRegistrationTaxTypeData taxRegistrationTaxTypeData = (TaxRegistrationTaxTypeData) iterator.next();
						// A tax type is dropped only when both dates are null and both codes are
						// blank; kept ones have their certificates cleaned.
						if (taxRegistrationTaxTypeData.getInscEffectiveDate() == null && taxRegistrationTaxTypeData.getInscExpirationDate() == null && StringUtils.isBlank(taxRegistrationTaxTypeData.getJurisdictionCode()) && StringUtils.isBlank(taxRegistrationTaxTypeData.getCategoryCode())) {
							removeElements.add(taxRegistrationTaxTypeData);
						} else {
							cleanTaxCertificateList(taxRegistrationTaxTypeData.getCertificates());
						}
					}
					taxRegistrationTypes.removeAll(removeElements);
				}
			}
			
			/** Removes Tax Certificates that have the field expiration date, issue date and tax rate class code empty, and sequence number and tax percent empty or '0'.
			 * @param taxesCertificate the value of the parameter taxesCertificate. */
			private void cleanTaxCertificateList(List taxesCertificate) {
				if (taxesCertificate != null && !taxesCertificate.isEmpty()) {
					List removeElements = new ArrayList();
					Iterator iterator = taxesCertificate.iterator();
					while (iterator.hasNext()) {
						TaxCertificateData taxCertificate = (TaxCertificateData) iterator.next();
						// A certificate counts as empty only if every field is unset; a sequence
						// number of 0 or a percentage equal to DecimalNumber.ZERO is treated as
						// unset.
						if (taxCertificate.getCertificateExpirationDate() == null && taxCertificate.getCertificateIssueDate() == null && isInvalidInteger(taxCertificate.getSequenceNumber()) && StringUtils.isBlank(taxCertificate.getTaxRateClassCode()) && isInvalidDecimalNumber(taxCertificate.getPercentage())) {
							removeElements.add(taxCertificate);
						}
					}
					
					taxesCertificate.removeAll(removeElements);
				}
			}
	   
			private static boolean isInvalidInteger(Integer integer) {
		    	// Treats null and zero alike, so a sequence number of 0 does not by itself keep a
		    	// certificate.
		    	return ((integer == null) || (integer.equals(new Integer(0))));
			}

			private boolean isInvalidDecimalNumber(DecimalNumber dec) {
				// Same rule for decimals: null or a value equal to DecimalNumber.ZERO counts as
				// empty.
				return ((dec == null) || (dec.equals(DecimalNumber.ZERO)));
			}
}
