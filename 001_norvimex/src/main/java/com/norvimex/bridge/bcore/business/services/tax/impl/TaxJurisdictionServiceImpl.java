/*
 * Creates or updates tax jurisdiction records from a batch of incoming data objects, using one
 * transaction per item. For each item it checks required fields and resolves the jurisdiction type
 * and tax authority by their codes. It then looks up the jurisdiction by its own code to choose
 * between update and insert, and both paths copy fields through the shared setter. A failure on
 * one item is logged with that item's original text and collected, so later items are still
 * processed, and the collected errors are thrown after the whole list has been walked.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxJurisdictionData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxAuthority;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class TaxJurisdictionServiceImpl extends AbstractBCSTSService implements
		TaxJurisdictionService {

	/**
	 * Expects the service context to hold an "originalValues" map keyed by each data object, whose
	 * value is the raw text kept for error reporting.
	 */
	public void createOrUpdate(ArrayList taxJurisdictionList) throws Exception {

		// A null or empty list is logged and rejected before any lookup; saveServiceError returns
		// the exception so it can be thrown here.
		if (taxJurisdictionList == null || taxJurisdictionList.isEmpty())
			throw this
					.saveServiceError(
							BcBusinessExceptionFactory
									.create(ErrorCodes.SERVICE_EMPTY_LIST),
							null);

		Map originalValues = (Map) this.getContext().get("originalValues");
		ITaxDAO tax = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
		TaxAuthority authority = null;
		TaxJurisdictionType jurisdictionType = null;
		BcExceptions exceptions = new BcExceptions();
		Iterator iterator = taxJurisdictionList.iterator();
		while (iterator.hasNext()) {
			TaxJurisdictionData service = (TaxJurisdictionData) iterator.next();
			String originalValuesTemp = (String) originalValues.get(service);
			try {
				if (service != null) {
					// Validation and both code lookups run before the transaction is opened, so an
					// item failing them never begins or rolls back a transaction.
					this.validateRequiredField(originalValuesTemp, service);
					jurisdictionType = tax
							.findTaxJurisdictionTypeByCode(service
									.getTaxJurisdictionTypeCode());
					if (jurisdictionType == null)
						throw BcBusinessExceptionFactory
								.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(
										Messages
												.get("error.service.entity.TAXJURISDICTIONTYPE"))
								.arg(service.getTaxJurisdictionTypeCode());
					authority = tax.findTaxAuthorityByCode(service
							.getTaxAutorithyCode());
					if (authority == null)
						throw BcBusinessExceptionFactory
								.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(Messages.get("error.service.entity.TAXAUTHORITY"))
								.arg(service.getTaxAutorithyCode());
					// The jurisdiction code alone decides the path: a match is updated in place,
					// otherwise a new entity is inserted.
					TaxJurisdiction entity = tax
							.findTaxJurisdictionByCode(service.getCode());
					PersistenceComponent.getPersistenceManager().begin();
					try {
						if (entity != null) {
							setTaxJurisdictionValues(service, jurisdictionType,
									authority, entity);
							tax.update(entity);
						} else {
							entity = new TaxJurisdiction();
							setTaxJurisdictionValues(service, jurisdictionType,
									authority, entity);
							tax.create(entity);
						}
						PersistenceComponent.getPersistenceManager().commit();
					} catch (Exception e) {
						// Any failure while writing undoes this item's transaction and is rethrown
						// as a persistence failure, which the outer BcException handler then logs
						// and collects.
						PersistenceComponent.getPersistenceManager()
								.rollback();
						throw BcBusinessExceptionFactory
								.create(
										ErrorCodes.SERVICE_PERSISTENCE_FAILED,
										e);
					}
				} else
					throw BcBusinessExceptionFactory
							.create(ErrorCodes.SERVICE_NULL_ENTITY);
			} catch (PersistenceException e) {
				// A PersistenceException reaching here comes from the lookups or from opening the
				// transaction, and is wrapped with the same persistence-failure code.
				BcException bex = BcBusinessExceptionFactory.create(
						ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				this.saveServiceError(bex, originalValuesTemp);
				exceptions.capture(bex);
			} catch (BcException bex) {
				this.saveServiceError(bex, originalValuesTemp);
				exceptions.capture(bex);
			}
		}

		// Errors are raised only after every item has been tried, so items that succeeded stay
		// committed even when the call throws.
		if (exceptions.thrown())
			throw exceptions.get();

	}

	/**
	 * Records the error under this service's process id, name and method constants, with a message
	 * that merges the exception and the item's original text, then hands back the same exception.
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
						ServiceConstant.TAX_JURISDICTION_SERVICE_PROCESS_ID,
						ServiceConstant.TAX_JURISDICTION_SERVICE_PROCESS_NAME,
						ServiceConstant.TAX_JURISDICTION_SERVICE_CREATE_OR_UPDATE_METHOD,
						null, null, Boolean.TRUE, originalValues,
						bcEx.getStackTrace());

		return bcEx;

	}

	private void validateRequiredField(String originalValues,
			TaxJurisdictionData info) {
		// Checks run in a fixed order and stop at the first missing field; a string made only of
		// spaces counts as missing.
		if (info.getCode() == null || info.getCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("code");

		if (info.getTaxJurisdictionTypeCode() == null
				|| info.getTaxJurisdictionTypeCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("taxJurisdictionTypeCode");

		if (info.getJurisdictionName() == null
				|| info.getJurisdictionName().trim().equals(""))
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("jurisdictionName");

		if (info.getTaxAutorithyCode() == null
				|| info.getTaxAutorithyCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("taxAutorithyCode");

	}

	/**
	 * Shared by the update and insert paths, so both set the same four fields.
	 */
	private void setTaxJurisdictionValues(TaxJurisdictionData info,
			TaxJurisdictionType jurisdictionType, TaxAuthority authority,
			TaxJurisdiction entity) {

		entity.setAuthority(authority);
		entity.setName(info.getJurisdictionName());
		entity.setTaxJurisdictionCode(info.getCode());
		entity.setType(jurisdictionType);

	}
}
