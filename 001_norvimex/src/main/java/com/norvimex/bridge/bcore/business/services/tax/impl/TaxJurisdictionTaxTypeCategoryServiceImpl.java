/*
 * Creates or updates tax category records from a batch of data objects, and lists the categories
 * tied to a tax code. The batch method follows the same per-item pattern as the jurisdiction
 * service. Each item is validated, looked up by code and then updated or inserted in its own
 * transaction, and each failure is logged and collected so the rest of the list is still
 * processed. The lookup method converts each found entity into a data object and sorts the result
 * by name.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxCategoryTypeData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionTaxTypeCategoryService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class TaxJurisdictionTaxTypeCategoryServiceImpl extends
		AbstractBCSTSService implements TaxJurisdictionTaxTypeCategoryService {

	/**
	 * Each item's raw text for error reporting is read from the "originalValues" map in the
	 * service context, keyed by the data object itself.
	 */
	public void createOrUpdate(ArrayList taxJurisdictionTaxTypeCategoryList)
			throws Exception {

		// Null or empty input is logged with no original text and rejected at once.
		if (taxJurisdictionTaxTypeCategoryList == null
				|| taxJurisdictionTaxTypeCategoryList.isEmpty())
			throw this
					.saveServiceError(
							BcBusinessExceptionFactory
									.create(ErrorCodes.SERVICE_EMPTY_LIST),
							null);

		Map originalValues = (Map) this.getContext().get("originalValues");
		ITaxDAO tax = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
		BcExceptions exceptions = new BcExceptions();
		Iterator iterator = taxJurisdictionTaxTypeCategoryList.iterator();
		while (iterator.hasNext()) {
			TaxCategoryTypeData service = (TaxCategoryTypeData) iterator.next();
			String originalValuesTemp = (String) originalValues.get(service);
			try {
				if (service != null) {
					this.validateRequiredField(originalValuesTemp, service);
					// Only the category code is used to find an existing record; unlike
					// jurisdictions, no other entity has to be resolved first.
					TaxJurisdictionTaxTypeCategory entity = tax
							.findTaxJurisdictionTaxTypeCategoryByCode(service
									.getCode());
					PersistenceComponent.getPersistenceManager().begin();
					try {
						if (entity != null) {
							setTaxCategoryTypeValues(service, entity);
							tax.update(entity);
						} else {
							entity = new TaxJurisdictionTaxTypeCategory();
							setTaxCategoryTypeValues(service, entity);
							tax.create(entity);
						}
						PersistenceComponent.getPersistenceManager().commit();
					} catch (Exception e) {
						// Rolling back before rethrowing keeps a failed write from leaving this
						// item's transaction open; the wrapped error is then caught below as a
						// BcException.
						PersistenceComponent.getPersistenceManager()
								.rollback();
						throw BcBusinessExceptionFactory.create(
								ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
					}
				} else
					throw BcBusinessExceptionFactory
							.create(ErrorCodes.SERVICE_NULL_ENTITY);
			} catch (PersistenceException e) {
				BcException bex = BcBusinessExceptionFactory.create(
						ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				this.saveServiceError(bex, originalValuesTemp);
				exceptions.capture(bex);
			} catch (BcException bex) {
				// Logging and capturing instead of rethrowing lets the loop continue with the next
				// item.
				this.saveServiceError(bex, originalValuesTemp);
				exceptions.capture(bex);
			}
		}

		// The collected errors are thrown together once the list is exhausted; earlier successful
		// items are already committed.
		if (exceptions.thrown())
			throw exceptions.get();
	}

	/**
	 * Same logging as the jurisdiction service but filed under the tax category process constants;
	 * returns its argument so callers can throw inline.
	 */
	private BcException saveServiceError(BcException bcEx,
			String originalValues) {

		originalValues = ErrorsManager.getDetailedMessage(bcEx, originalValues);
		ErrorsManager
				.getInstance()
				.createForServerRest(
						new Integer(bcEx.getCode()),
						bcEx.getMessage(),
						null,
						ServiceConstant.TAX_CATEGORY_SERVICE_PROCESS_ID,
						ServiceConstant.TAX_CATEGORY_SERVICE_PROCESS_NAME,
						ServiceConstant.TAX_CATEGORY_SERVICE_CREATE_OR_UPDATE_METHOD,
						null, null, Boolean.TRUE, originalValues,
						bcEx.getStackTrace());

		return bcEx;

	}

	private void validateRequiredField(String originalValues,
			TaxCategoryTypeData info) {
		// Only code and name are required; the invoice type is copied as given, even when null.
		if (info.getCode() == null || info.getCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("code");

		if (info.getName() == null || info.getName().trim().equals(""))
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("name");

	}

	private void setTaxCategoryTypeValues(TaxCategoryTypeData taxCategoryInfo,
			TaxJurisdictionTaxTypeCategory entity) {

		entity.setTaxCategoryCode(taxCategoryInfo.getCode());
		entity.setInvoiceType(taxCategoryInfo.getInvoiceType());
		entity.setTaxCategoryName(taxCategoryInfo.getName());

	}

	/**
	 * Builds a fresh list of data objects, copying id, name, code and invoice type from each
	 * entity the DAO returns for the tax code, then sorts it by name; an empty DAO result gives an
	 * empty list.
	 */
	public List findAllCategoriesByTaxCode(String taxCode) {
		ITaxDAO taxDao = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
		List<TaxCategoryTypeData> results = new ArrayList<TaxCategoryTypeData>();
		Iterator<TaxJurisdictionTaxTypeCategory> entities = taxDao
				.findAllTaxCategoriesByTaxCode(taxCode).iterator();
		while (entities.hasNext()) {
			TaxJurisdictionTaxTypeCategory entity = entities
					.next();
			TaxCategoryTypeData theData = new TaxCategoryTypeData();
			theData.setId(entity.getId());
			theData.setName(entity.getTaxCategoryName());
			theData.setCode(entity.getTaxCategoryCode());
			theData.setInvoiceType(entity.getInvoiceType());
			results.add(theData);
		}
		Collections.sort(results, NAME_COMPARATOR);
		return results;
	}

	/**
	 * Orders by String.compareTo on names, which is case-sensitive: "Zeta" sorts before "alpha"
	 * because 'Z' (90) is below 'a' (97).
	 */
	public static final Comparator NAME_COMPARATOR = new Comparator() {
		public int compare(Object arg0, Object arg1) {
			TaxCategoryTypeData category0 = (TaxCategoryTypeData) arg0;
			TaxCategoryTypeData category1 = (TaxCategoryTypeData) arg1;
			return category0.getName().compareTo(category1.getName());
		}
	};
}
