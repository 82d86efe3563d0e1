/*
 * Base rule with stateless helpers for tax perception calculations. They choose the percentage to
 * apply, find a tax certificate valid at the current moment, reduce a value by an exemption
 * percentage, and decide whether an item is taxable. getAliquotToApply and getValidCertificate
 * each read the current time themselves.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IRetailObjectDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Shipment;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.City;
import com.norvimex.fwk.retailmodel.impl.Country;
import com.norvimex.fwk.retailmodel.impl.State;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class TaxesPerceptionsRule extends BusinessAbstractRule
		implements Rule {
 
	/**
	 * getAliquotToApply
	 * 
	 * @param taxGroupRule
	 * @return DecimalNumber
	 */
	protected DecimalNumber getAliquotToApply(TaxGroupRule taxGroupRule,
			TaxRegistrationTaxType taxType, Shipment shipment) {

		// The rate rule's percent is the default; it is kept when neither override below applies.
		TaxRateRule taxRateRule = taxGroupRule.getRateRule();
		DecimalNumber piibb = taxRateRule.getPercent();

		Date currentDate = new Date();

		// Usa a aliquota dos dados do usuario se estiver vigente; senao
		// verifica se existe uma aliquota para localizacao de entrega
		if ((taxType.getAliqEffectiveDate() != null &&
				taxType.getAliqEffectiveDate().compareTo(currentDate) < 0) &&					
			(taxType.getAliqExpirationDate() != null &&
				taxType.getAliqExpirationDate().compareTo(currentDate) > 0) &&
			taxType.getAliquot() != null) {
				
			piibb = taxType.getAliquot();

		} else if (taxRateRule.getTaxOnShipmentLocationFlag()
				&& taxRateRule.getShipmentLocationTaxPercent() != null
				&& shipment != null) {

			TaxJurisdiction jurisdiction = taxGroupRule
					.getJurisdictionAndType().getJurisdiction();

			// A jurisdiction without a linked location id keeps the default percent.
			if (jurisdiction.getIdRsJurisdiction() != null) {
				IRetailObjectDAO dao = (IRetailObjectDAO) DaoFactory
						.create(IRetailObjectDAO.class);

				// jurisdiction type: 1 city, 2 state, 3 country
				switch (jurisdiction.getType().getId()) {
				case 1:
					City city = (City) dao.load(City.class, jurisdiction
							.getIdRsJurisdiction());

					if (city != null
							&& city.getCode().equals(shipment.getCityCode())) {

						piibb = taxRateRule.getShipmentLocationTaxPercent();
					}
					break;

				case 2:

					State state = (State) dao.load(State.class, jurisdiction
							.getIdRsJurisdiction());

					if (state != null
							&& state.getCode()
									.equals(shipment.getStateCode())) {

						piibb = taxRateRule.getShipmentLocationTaxPercent();
					}
					break;

				case 3:

					Country country = (Country) dao.load(Country.class,
							jurisdiction.getIdRsJurisdiction());

					if (country != null
							&& country.getCode().equals(
									shipment.getCodeCountry())) {

						piibb = taxRateRule.getShipmentLocationTaxPercent();
					}
					break;

				// Any other jurisdiction type id leaves the default percent.
				default:
					break;
				}

			}
		}
		return piibb;
	}

	/**
	 * getValidCertificate
	 * 
	 * @param certificates
	 * @return TaxCertificate
	 */
	protected TaxCertificate getValidCertificate(List certificates,
			String taxAuthority) {

		Date currentDate = new Date();
		TaxCertificate tc = null;

		// A null list returns null.
		if (certificates != null) {

			Iterator i = certificates.iterator();

			while (i.hasNext()) {

				tc = (TaxCertificate) i.next();

				// Returns the first certificate in list order whose issue and expiration dates
				// bracket now, both ends inclusive, and whose rate class code equals taxAuthority;
				// returns null if none matches.
				if (currentDate.compareTo(tc.getCertificateIssueDate()) >= 0
						&& currentDate.compareTo(tc
								.getCertificateExpirationDate()) <= 0
						&& tc.getRateClass().getCode().equals(taxAuthority)) {
					return tc;
				}
			}
		}
		return null;
	}

	/**
	 * applyExemption
	 * 
	 * @param value
	 * @param exemptionPerc
	 * @return DecimalNumber
	 */
	protected DecimalNumber applyExemption(DecimalNumber value,
			DecimalNumber exemptionPerc) {

		DecimalNumber newValue = value;

		// A null exemption returns the value itself unchanged.
		if (exemptionPerc != null) {

			// Computed as value × (100 − exemption) / 100. For example, a value of 200 with a 25
			// percent exemption gives 200 × 75 / 100 = 150.
			newValue = value.mul(DecimalNumber.HUNDRED.sub(exemptionPerc))
					.div(DecimalNumber.HUNDRED);
		}

		return newValue;

	}

	
	/**
	 * @param itemTicket
	 * @param taxGroupRule
	 * 
	 * @return boolean flag indicating if the item is taxable by the tax group
	 */
	protected boolean isTaxableItem(ItemTicket itemTicket,
			TaxGroupRule taxGroupRule) {

		// Both tests must pass: the item's tax category and the ticket's intended usage type must
		// each be taxable under the group rule.
		return taxGroupRule.isItemTaxCategoryTaxable(itemTicket.getItem()
				.getTaxCategory())
				&& taxGroupRule
						.isIntendedUsageTypeTaxable(itemTicket
								.getIntendedUsageType());
	}

}
