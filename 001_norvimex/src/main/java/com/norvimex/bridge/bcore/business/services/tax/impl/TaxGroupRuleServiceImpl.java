/*
 * Turns incoming tax group rule records into stored TaxGroupRule entities, and reads stored rules
 * back as data objects. createOrUpdate validates each record and resolves every referenced code
 * through the tax DAO. It then writes that record in its own transaction. A failing record is
 * logged through saveServiceError and collected, so later records are still processed, and the
 * collected errors are thrown once the loop ends. findAllByTaxCode maps entities back to
 * TaxGroupRuleData sorted by jurisdiction name, and every method reaches the database through the
 * single DAO made in the constructor.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxGroupRuleData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.TaxGroupRuleService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.StoreTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class TaxGroupRuleServiceImpl extends AbstractBCSTSService implements TaxGroupRuleService {

	private ITaxDAO taxDAO;
	/**
	 * Tax type code that is compared exactly, so case-sensitively, with each record's tax type
	 * code to decide whether the jurisdiction fallback applies.
	 */
	private String VAT_TAX_TYPE = "IVA";
	/**
	 * Jurisdiction code that is looked up instead when a record of the VAT tax type names a
	 * jurisdiction that does not exist.
	 */
	private String ARG_JURISDICTION = "ARG";

	/**
	 * Orders data objects by jurisdiction name with String.compareTo, which is case-sensitive and
	 * lexicographic, so "Zona" sorts before "alfa"; a null name on either side throws
	 * NullPointerException during the sort.
	 */
	private static final Comparator JURISDICTION_NAME_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			TaxGroupRuleData gr1 = (TaxGroupRuleData) o1;
			TaxGroupRuleData gr2 = (TaxGroupRuleData) o2;
			return gr1.getTaxJurisdictionName().compareTo(gr2.getTaxJurisdictionName());
		}
	};

	/**
	 * One DAO instance per service object, reused by every method through getTaxDAO.
	 */
	public TaxGroupRuleServiceImpl() {
		taxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
	}


	/**
	 * Saves each record independently: a record that fails does not stop the ones after it, and
	 * all failures are raised together at the end. An empty or null list is logged with no detail
	 * and thrown at once, before anything is read.
	 */
	public void createOrUpdate(ArrayList taxGroupRuleList) throws Exception {
		if (taxGroupRuleList == null || taxGroupRuleList.isEmpty()) {
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		// The context must carry this map; each record is used as the key to fetch the text it was
		// received as, which becomes the detail of any error logged for that record.
		Map originalValues = (Map) getContext().get("originalValues");
		IConfigurationValueDAO configurationValueDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);

		// Collects per-record errors so the loop can continue past a bad record.
		BcExceptions exceptions = new BcExceptions();
		Iterator iterator = taxGroupRuleList.iterator();
		while (iterator.hasNext()) {
			TaxGroupRuleData taxGroupRuleData = (TaxGroupRuleData) iterator.next();
			// Read before the try block so the catch blocks below can attach it to the logged
			// error, including when the record itself is null.
			String receivedValue = (String) originalValues.get(taxGroupRuleData);
			try {
				if (taxGroupRuleData != null) {
					// Throws a BcException naming the first missing field, which the catch block
					// below logs and collects.
					validateRequiredField(receivedValue, taxGroupRuleData);
					// Lookups run in a fixed order: jurisdiction, tax type, category,
					// jurisdiction/type link, intended usage, store category, item category, rate
					// rule. The first required one that is missing aborts this record with a
					// not-found error carrying the entity label and the code received.
					TaxJurisdiction taxJurisdiction = getTaxDAO().findTaxJurisdictionByCode(taxGroupRuleData.getTaxJurisdictionCode());
					// VAT rules with an unknown jurisdiction fall back to the ARG jurisdiction
					if (null == taxJurisdiction && taxGroupRuleData.getTaxTypeCode().equals(VAT_TAX_TYPE)) {
						taxJurisdiction = getTaxDAO().findTaxJurisdictionByCode(ARG_JURISDICTION);
					}
					// Also reached when the fallback jurisdiction is itself absent; the error then
					// reports the record's own jurisdiction code, not the fallback code.
					if (null == taxJurisdiction) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
								arg(Messages.get("error.service.entity.TAXJURISDICTION")).
								arg(taxGroupRuleData.getTaxJurisdictionCode());
					}
					TaxType taxType = getTaxDAO().findTaxTypeByCode(taxGroupRuleData.getTaxTypeCode());
					if (null == taxType) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
								arg(Messages.get("error.service.entity.TAXTYPE")).
								arg(taxGroupRuleData.getTaxTypeCode());
					}
					// The category is found by its code alone, not scoped to the jurisdiction or
					// tax type found above.
					TaxJurisdictionTaxTypeCategory taxJurisdictionTaxTypeCategory = getTaxDAO().findTaxJurisdictionTaxTypeCategoryByCode(taxGroupRuleData.getTaxCategoryTypeCode());
					if (null == taxJurisdictionTaxTypeCategory) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
								arg(Messages.get("error.service.entity.TAXJURISDICTIONTAXTYPECATEGORY")).
								arg(taxGroupRuleData.getTaxCategoryTypeCode());
					}
					// The insert for a new link is deferred until the transaction below, so
					// nothing is written if a later lookup fails.
					boolean createTaxJurisdictionTaxType = false;
					// Looks for an existing link of these three ids; when there is none, a new
					// unsaved link is built in memory from the three entities just found.
					TaxJurisdictionTaxType taxJurisdictionTaxType = getTaxDAO().findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(taxJurisdiction.getId(), taxType.getId(), taxJurisdictionTaxTypeCategory.getId());
					if (null == taxJurisdictionTaxType) {
						taxJurisdictionTaxType = new TaxJurisdictionTaxType();
						taxJurisdictionTaxType.setJurisdiction(taxJurisdiction);
						taxJurisdictionTaxType.setTaxCategory(taxJurisdictionTaxTypeCategory);
						taxJurisdictionTaxType.setType(taxType);
						createTaxJurisdictionTaxType = true;
					}
					TaxIntendedUsageType taxIntendedUsageType = getTaxDAO().findTaxIntendedUsageTypeByCode(taxGroupRuleData.getIntentedUsageItemCode());
					if (null == taxIntendedUsageType) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
								arg(Messages.get("error.service.entity.TAXINTENTEDUSAGETYPE")).
								arg(taxGroupRuleData.getIntentedUsageItemCode());
					}
					// The store category comes from the record's code when present, otherwise from
					// the code held in the "store.defaultCategory" configuration value.
					StoreTaxCategory storeTaxCategory = null;
					if (taxGroupRuleData.getStoreTaxCategoryCode() != null) {
						storeTaxCategory = getTaxDAO().findStoreTaxCategoryByCode(taxGroupRuleData.getStoreTaxCategoryCode());
					} else {
						// no store category given: use the configured default
						ConfigurationValue parameter = configurationValueDAO.findBySystemPropertyKeyAndNullRetailObject("store.defaultCategory");
						storeTaxCategory = getTaxDAO().findStoreTaxCategoryByCode(parameter.getNewValue());
					}
					if (null == storeTaxCategory) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
								arg(Messages.get("error.service.entity.ITEMTAXCATEGORY")).
								arg(taxGroupRuleData.getItemTaxCategoryCode());
					}
					// Optional: with no null check, an unknown or absent code leaves the rule with
					// a null item category, which findAllByTaxCode maps back to a null code.
					ItemTaxCategory itemTaxCategory = getTaxDAO().findItemTaxCategoryByCode(taxGroupRuleData.getItemTaxCategoryCode());

					TaxRateRule taxRateRule = getTaxDAO().findTaxRateRuleByCode(taxGroupRuleData.getTaxRateRuleCode());
					if (null == taxRateRule) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(Messages.get("error.service.entity.TAXRATERULE"))
								.arg(taxGroupRuleData.getTaxRateRuleCode());
					}

					// Looked up before the transaction opens; a match by code means the existing
					// rule is overwritten, otherwise a new one is created.
					TaxGroupRule taxGroupRule = getTaxDAO().findTaxGroupRuleByCode(taxGroupRuleData.getCode());
					// The transaction covers both the link insert and the rule write, so either
					// both are committed or neither is.
					PersistenceComponent.getPersistenceManager().begin();
					try {
						if (createTaxJurisdictionTaxType) {
							getTaxDAO().create(taxJurisdictionTaxType);
						}
						if (taxGroupRule != null) {
							setTaxGroupRuleValues(taxGroupRuleData, taxJurisdictionTaxType, taxIntendedUsageType, storeTaxCategory, itemTaxCategory, taxRateRule, taxGroupRule);
							getTaxDAO().update(taxGroupRule);
						} else {
							taxGroupRule = new TaxGroupRule();
							setTaxGroupRuleValues(taxGroupRuleData, taxJurisdictionTaxType, taxIntendedUsageType, storeTaxCategory, itemTaxCategory, taxRateRule, taxGroupRule);
							getTaxDAO().create(taxGroupRule);
						}
						PersistenceComponent.getPersistenceManager().commit();

					} catch (Exception ex) {
						// Any failure inside the transaction is rolled back and rewrapped as a
						// persistence-failed BcException, which the outer BcException handler logs
						// and collects.
						PersistenceComponent.getPersistenceManager().rollback();
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
					}
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
			} catch (PersistenceException e) {
				// Reached for persistence errors raised outside the inner transaction, such as by
				// the lookups; they are wrapped the same way as failures inside it.
				BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				saveServiceError(bcEx, receivedValue);
				exceptions.capture(bcEx);
			} catch (BcException e) {
				saveServiceError(e, receivedValue);
				exceptions.capture(e);
			}
		}
		// Raised only after every record has been attempted.
		if (exceptions.thrown()) {
			throw exceptions.get();
		}
	}

	/**
	 * Records the error with the tax group service's process constants and returns the same
	 * exception, so a caller can log and throw it in one expression as the empty-list check does.
	 */
	private BcException saveServiceError(BcException e, String detailedMessage) {
		// Merges the exception with the received text into the detail that is stored with the
		// error.
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()),
				e.getMessage(),
				null,
				ServiceConstant.TAX_GROUP_SERVICE_PROCESS_ID,
				ServiceConstant.TAX_GROUP_SERVICE_PROCESS_NAME,
				ServiceConstant.TAX_GROUP_SERVICE_CREATE_OR_UPDATE_METHOD,
				null,
				null,
				Boolean.TRUE,
				detailedMessage,
				e.getStackTrace());
		return e;
	}

	/**
	 * Checks the required fields in a fixed order and throws for the first one missing, with the
	 * field name as argument; strings that are empty or hold only whitespace count as missing, and
	 * the date and gross-amount flag are checked only for null.
	 */
	private void validateRequiredField(String customerRequest, TaxGroupRuleData taxGroupRuleData) {

		if (taxGroupRuleData.getCode() == null || taxGroupRuleData.getCode().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
		}
		if (taxGroupRuleData.getTaxTypeCode() == null || taxGroupRuleData.getTaxTypeCode().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxTypeCode");
		}
		if (taxGroupRuleData.getTaxCategoryTypeCode() == null || taxGroupRuleData.getTaxCategoryTypeCode().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxCategoryTypeCode");
		}
		if (taxGroupRuleData.getTaxGroupRuleFromDate() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxGroupRuleFromDate");
		}
		if (taxGroupRuleData.getTaxGroupRuleName() == null || taxGroupRuleData.getTaxGroupRuleName().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxGroupRuleName");
		}
		if (taxGroupRuleData.getGrossAmountFlag() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("grossAmountFlag");
		}
		if (taxGroupRuleData.getTaxRateRuleCode() == null || taxGroupRuleData.getTaxRateRuleCode().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxRateRuleCode");
		}
		if (taxGroupRuleData.getIntentedUsageItemCode() == null || taxGroupRuleData.getIntentedUsageItemCode().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("intentedUsageItemCode");
		}
	}

	/**
	 * Copies every field onto the entity, whether it is new or existing. It is called inside the
	 * open transaction, so the DAO's sequence call below runs within it too.
	 */
	private void setTaxGroupRuleValues(TaxGroupRuleData taxGroupRuleData, TaxJurisdictionTaxType taxJurisdictionTaxType, TaxIntendedUsageType taxIntendedUsageType, StoreTaxCategory storeTaxCategory, ItemTaxCategory itemTaxCategory, TaxRateRule taxRateRule, TaxGroupRule taxGroupRule) {
		taxGroupRule.setCalculationMethodCode(taxGroupRuleData.getCalculationMethod());
		taxGroupRule.setCode(taxGroupRuleData.getCode());
		taxGroupRule.setCompoundSequenceNumber(taxGroupRuleData.getSequenceOrderNumber());
		taxGroupRule.setDescription(taxGroupRuleData.getTaxGroupRuleDescription());
		taxGroupRule.setEffectiveDate(taxGroupRuleData.getTaxGroupRuleFromDate());
		taxGroupRule.setFinancialLedgerAccountID(taxGroupRuleData.getFinancialAccount());
		taxGroupRule.setIntendedUsageType(taxIntendedUsageType);
		taxGroupRule.setItemTaxCategory(itemTaxCategory);
		taxGroupRule.setJurisdictionAndType(taxJurisdictionTaxType);
		taxGroupRule.setName(taxGroupRuleData.getTaxGroupRuleName());
		taxGroupRule.setRateRule(taxRateRule);
		// Example: a record with no sequence id gets the DAO's next number, even when it updates
		// an existing rule that already had one; a record with sequence id 7 keeps 7.
		if (taxGroupRuleData.getSequenceId() == null) {
			taxGroupRule.setSequenceNumber(getTaxDAO().getNextSequenceNumber());
		} else {
			taxGroupRule.setSequenceNumber(taxGroupRuleData.getSequenceId());
		}
		taxGroupRule.setStoreTaxCategory(storeTaxCategory);
		taxGroupRule.setTaxablePercent(taxGroupRuleData.getPercent());
		taxGroupRule.setTaxOnGrossAmountFlag(taxGroupRuleData.getGrossAmountFlag());
		taxGroupRule.setTaxRateRuleUsageCode(taxGroupRuleData.getTaxRuleUsageCode());
		taxGroupRule.setDisabled(taxGroupRuleData.getDisabled());
	}

	/**
	 * Reverse mapping of createOrUpdate for all rules of one tax code. Only the item tax category
	 * is null-guarded, so each rule must have an intended usage, a jurisdiction link with
	 * jurisdiction and category, a rate rule with a rate class, and a store category.
	 */
	public List findAllByTaxCode(String taxCode) {
		List result = new ArrayList();
		List listTaxGroupRules = (List) getTaxDAO().findAllTaxGroupRulesByTaxCode(taxCode);
		Iterator iterator = listTaxGroupRules.iterator();
		while (iterator.hasNext()) {
			TaxGroupRuleData data = new TaxGroupRuleData();
			TaxGroupRule groupRule = (TaxGroupRule) iterator.next();
			data.setCalculationMethod(groupRule.getCalculationMethodCode());
			data.setCode(groupRule.getCode());
			data.setSequenceOrderNumber(groupRule.getCompoundSequenceNumber());
			data.setTaxGroupRuleDescription(groupRule.getDescription());
			data.setTaxGroupRuleFromDate(groupRule.getEffectiveDate());
			data.setFinancialAccount(groupRule.getFinancialLedgerAccountID());
			data.setIntentedUsageItemCode(groupRule.getIntendedUsageType().getCode());
			data.setItemTaxCategoryCode(null != groupRule.getItemTaxCategory() ? groupRule.getItemTaxCategory().getCode() : null);
			data.setTaxJurisdictionCode(groupRule.getJurisdictionAndType().getJurisdiction().getTaxJurisdictionCode());
			data.setTaxJurisdictionName(groupRule.getJurisdictionAndType().getJurisdiction().getName());
			data.setTaxJurisdictionId(groupRule.getJurisdictionAndType().getJurisdiction().getId());
			data.setTaxCategoryTypeCode(groupRule.getJurisdictionAndType().getTaxCategory().getTaxCategoryCode());
			data.setTaxGroupRuleName(groupRule.getName());
			data.setTaxRateRuleCode(groupRule.getRateRule().getCode());
			data.setTaxRateRuleClassCode(groupRule.getRateRule().getRateClass().getCode());
			data.setSequenceId(groupRule.getSequenceNumber());
			data.setStoreTaxCategoryCode(groupRule.getStoreTaxCategory().getCode());
			data.setPercent(groupRule.getTaxablePercent());
			data.setGrossAmountFlag(groupRule.getTaxOnGrossAmountFlag());
			data.setTaxRuleUsageCode(groupRule.getTaxRateRuleUsageCode());
			result.add(data);
		}

		// Collections.sort is stable, so rules that share a jurisdiction name keep the order the
		// DAO returned them in.
		Collections.sort(result, JURISDICTION_NAME_COMPARATOR);
		return result;
	}


	private ITaxDAO getTaxDAO() {
		return taxDAO;
	}

}
