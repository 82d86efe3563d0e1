/*
 * Upserts a batch of tenders. Each TenderData element has its required fields checked and its
 * tender type looked up. A Tender is then found by tender code and either updated or created, in a
 * transaction of its own. A failing element does not stop the others: its error is logged through
 * ErrorsManager with the element's raw input text from the context map, then collected, and all
 * collected errors are thrown once the whole list has been processed. A null or empty list is
 * logged and thrown at once.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TenderData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.TenderService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.daos.ITenderTypeDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Tender Service Implementation class.
 *
 */
public class TenderServiceImpl extends AbstractBCSTSService implements TenderService {

	/**
	 * {@inheritDoc }
	 */
	public void createOrUpdate(ArrayList tendersList) throws Exception {
		// Null and empty lists are not treated as a no-op; the else branch logs and throws
		// SERVICE_EMPTY_LIST.
		if (tendersList != null && !tendersList.isEmpty()) {
			// The context map is keyed by the data objects themselves and holds each one's raw
			// input text, which is used only when logging errors.
			Map originalValues = (Map)this.getContext().get("originalValues");
			ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create(ITenderDAO.class);
			ITenderTypeDAO tenderTypeDAO = (ITenderTypeDAO) DaoFactory.create(ITenderTypeDAO.class);
			// Collects errors across iterations so that later elements are still processed after
			// one fails.
			BcExceptions exceptions = new BcExceptions();
			Iterator it = tendersList.iterator();
			while (it.hasNext()) {
				TenderData tenderData = (TenderData)it.next();
				// Looked up outside the try so the raw text is available to both catch blocks.
				String originalObject = (String)originalValues.get(tenderData);
				try {
					if (tenderData != null) {
						// A missing field throws a BcException that is caught below, so the
						// element is skipped before any lookup or transaction.
						validateRequiredField(originalObject, tenderData);
						TenderType tenderType = (TenderType) tenderTypeDAO.findById(tenderData.getType());
						if (tenderType != null) {
							// The existing tender is matched by tender code: a hit is updated in
							// place, and a miss becomes a new entity.
							Tender tender = tenderDAO.findTenderByTenderCode(tenderData.getTenderCode());
							// Each element commits or rolls back alone, so elements that succeeded
							// earlier stay committed when a later one fails.
							PersistenceComponent.getPersistenceManager().begin();
							try {
								if (tender != null) {
									setTenderValues(tenderData, tenderType, tender);
									tenderTypeDAO.update(tender);
								} else {
									tender = new Tender();
									setTenderValues(tenderData, tenderType, tender);
									tenderTypeDAO.create(tender);
								}
								PersistenceComponent.getPersistenceManager().commit();
							} catch (Exception e) {
								// Rolls back only this element's write and rewraps any failure as
								// SERVICE_PERSISTENCE_FAILED.
								PersistenceComponent.getPersistenceManager().rollback();
								throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
							}
						} else {
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
							.arg(Messages.get("error.service.entity.TENDERTYPE")).arg(tenderData.getType());
						}
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
					}
				} catch (PersistenceException pex) {
					// A PersistenceException from the lookups made outside the transaction is
					// wrapped so it is logged and collected like the other errors.
					BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pex);
					this.saveServiceError(bcEx, originalObject);
					exceptions.capture(bcEx);
				} catch (BcException bcEx) {
					this.saveServiceError(bcEx, originalObject);
					exceptions.capture(bcEx);
				}
			}
			// Thrown only after every element has been attempted, using what exceptions.get()
			// returns from the captured errors.
			if (exceptions.thrown()) {
				throw exceptions.get();
			}
		} else {
			throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),
					null);
		}
	}

	/**
	 * Save the errors.
	 *
	 * @param bcEx
	 * @param originalObject
	 */
	private BcException saveServiceError(BcException bcEx, String originalObject) {
		// Combines the raw input text with details taken from the exception before the error
		// record is stored.
		originalObject = ErrorsManager.getDetailedMessage(bcEx, originalObject);
		ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
				null, ServiceConstant.TENDER_SERVICE_PROCESS_ID, ServiceConstant.TENDER_SERVICE_PROCESS_NAME,
				ServiceConstant.TENDER_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, originalObject, bcEx.getStackTrace());
		// Returning the exception lets callers log and throw in a single statement.
		return bcEx;
	}

	/**
	 * Check required fields for the Tender request.
	 *
	 * @param tenderData
	 * @throws BcException
	 */
	private void validateRequiredField(String originalObject, TenderData tenderData) {
		// Checks run in a fixed order and stop at the first missing field. Blank or
		// whitespace-only strings count as missing, while type and disabled are only checked for
		// null.
		if (tenderData.getTenderCode() == null || tenderData.getTenderCode().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("tenderCode");
		}
		if (tenderData.getDescriptor() == null || tenderData.getDescriptor().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("descriptor");
		}
		if (tenderData.getType() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("type");
		}
		if (tenderData.getDisabled() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("disabled");
		}
	}

	/**
	 * Set Tender data in entity.
	 *
	 * @param tenderData
	 * @param tenderType
	 * @param tender
	 */
	private void setTenderValues(TenderData tenderData, TenderType tenderType, Tender tender) {
		// Copies the request values onto the entity; the tender code goes into the tender type
		// code field.
		tender.setDescriptor(tenderData.getDescriptor());
		tender.setDisabled(tenderData.getDisabled());
		tender.setTenderTypeCode(tenderData.getTenderCode());
		tender.setType(tenderType);
	}
}
