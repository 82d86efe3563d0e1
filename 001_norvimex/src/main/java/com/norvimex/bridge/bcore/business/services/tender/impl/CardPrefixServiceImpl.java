/*
 * Creates or updates card prefix rows that belong to store tender configurations, one list element
 * at a time. createOrUpdate checks each CardPrefixData with validateRequiredField and finds the
 * owning StoreCardConfig by its store tender code. It then either updates the prefix the DAO
 * already holds for that identifier or builds a new one, and setCardPrefixValues copies the fields
 * and keeps the config's in-memory prefix list in step. Each element gets its own begin and
 * commit, so a bad element neither rolls back nor stops the others. Failures are logged through
 * saveServiceError with the element's original JSON and rethrown together at the end.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.CardPrefixData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.CardPrefixService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CardPrefixServiceImpl extends AbstractBCSTSService
	implements
		CardPrefixService {
	
	/**
	 * Elements must be CardPrefixData or null; the cast runs inside the per-element try, so the
	 * loop goes on past a failing element.
	 */
	public void createOrUpdate (ArrayList cardPrefixesList) throws Exception {
		// A null or empty list is logged with no detail text and thrown at once, before any DAO is
		// created.
		if (cardPrefixesList == null || cardPrefixesList.isEmpty()) {
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		// The context map links each incoming data object to the JSON it was parsed from; that
		// text is only used as detail in error logs.
		Map originalValues = (Map)getContext().get("originalValues");
		IStoreTenderConfigDAO storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory.create(IStoreTenderConfigDAO.class);
		StoreTenderConfig storeTenderConfig  = null;
		CardPrefixData cardPrefixData = null;
		BcException bcEx;
		String json = null;
		// Collects every per-element failure so the whole list is processed first and the errors
		// are thrown as one at the end.
		BcExceptions exceptions = new BcExceptions();
		for (Iterator iter = cardPrefixesList.iterator(); iter.hasNext();) {
			try {
				cardPrefixData = (CardPrefixData) iter.next();
				json = (String)originalValues.get(cardPrefixData);
				// A null element is reported as SERVICE_NULL_ENTITY rather than failing on the
				// field checks.
				if (cardPrefixData != null) {
					validateRequiredField(json, cardPrefixData);
					// The config found here is cast to StoreCardConfig further down, so the tender
					// code must name a card tender configuration.
					storeTenderConfig = storeTenderConfigDAO.findConfByTenderCode(cardPrefixData.getStoreTenderCode());
					if (storeTenderConfig != null) {
						StoreCardConfig.CardPrefix cardPrefix  = storeTenderConfigDAO.findPrefixesByExternalIdAndTenderCode(cardPrefixData.getPrefixIdentifier(), storeTenderConfig.getId());
						// Both lookups run before begin, outside the inner try, so a
						// PersistenceException from them reaches the outer catch with no rollback.
						PersistenceComponent.getPersistenceManager().begin();
						try {
							// The DAO already has a prefix with this identifier under this config,
							// so the existing object is changed in place.
							if (cardPrefix != null) { // if is an update
								if (((StoreCardConfig) storeTenderConfig).getPrefixes() != null) {
									// Removes the config's listed entry for this identifier before
									// setCardPrefixValues appends the updated object, so the list
									// keeps one entry for it; only the first match is removed.
									for (Iterator iterator = ((StoreCardConfig) storeTenderConfig).getPrefixes().iterator(); iterator.hasNext();) {
										StoreCardConfig.CardPrefix cp = (StoreCardConfig.CardPrefix) iterator.next();
										// Compares by int value, so two distinct Integer objects
										// holding the same number still match.
										if (cp.getPrefixIdentifier().intValue() == cardPrefixData.getPrefixIdentifier().intValue()) {
											iterator.remove();
											break;
										}
									}
								}
								setCardPrefixValues(cardPrefixData, storeTenderConfig, cardPrefix);
								storeTenderConfigDAO.update(cardPrefix);
							} else {// if is a create
								// No prefix with this identifier exists under the config, so a new
								// one is built and appended to the config's list.
								cardPrefix = new StoreCardConfig.CardPrefix();
								setCardPrefixValues(cardPrefixData, storeTenderConfig, cardPrefix);
								storeTenderConfigDAO.create(cardPrefix);
							}
							PersistenceComponent.getPersistenceManager().commit();
						} catch (Exception e) {
							// Any failure inside the transaction, including a failed cast or DAO
							// call, is rolled back and rethrown as SERVICE_PERSISTENCE_FAILED,
							// which the BcException catch below then logs and collects.
							PersistenceComponent.getPersistenceManager().rollback();
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
						}
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
							.arg(Messages.get("error.service.entity.STORETENDERCONFIG"))
							.arg(cardPrefixData.getStoreTenderCode());
					}
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
			} catch (PersistenceException pe) {
				// Wraps a raw persistence error in a BcException so it is logged and collected
				// like the other failures.
				bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(bcEx, json);
				exceptions.capture(bcEx);
			} catch (BcException bce) {
				saveServiceError(bce, json);
				exceptions.capture(bce);
			}
		}
		// When any element failed, every captured error is thrown together after all elements have
		// been tried.
		if (exceptions.thrown()) {
			throw exceptions.get();
		}
	}
	
	/**
	 * Logs the error with the prefix service's process id, process name and method constants and
	 * the exception's stack trace, then returns the same exception so callers can write throw
	 * saveServiceError(...).
	 */
	private BcException saveServiceError(BcException e, String detailedMessage) {
		// Merges the exception with the element's JSON, which is null for the empty-list case.
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()), e.getMessage(), null,
			ServiceConstant.PREFIX_SERVICE_PROCESS_ID, ServiceConstant.PREFIX_SERVICE_PROCESS_NAME, ServiceConstant.PREFIX_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, 
			detailedMessage, e.getStackTrace());
		return e;
	}
	
	/**
	 * Checks run in a fixed order and the first missing field is the only one reported; for
	 * example, an element lacking both storeTenderCode and type is reported as storeTenderCode
	 * only.
	 */
	private void validateRequiredField(String json, CardPrefixData cardPrefixData) {
		if (cardPrefixData.getStoreTenderCode() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("storeTenderCode");
		} 
		
		if (cardPrefixData.getPrefixIdentifier() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("prefixIdentifier");
		} 
		
		// The range bounds must also be non-blank: rangeFrom of three spaces trims to "" and is
		// reported as missing, while the numeric and flag fields below are checked only for null.
		if (cardPrefixData.getRangeFrom() == null || cardPrefixData.getRangeFrom().trim().equals("")) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("rangeFrom");
		} 
		
		if (cardPrefixData.getRangeTo() == null || cardPrefixData.getRangeTo().trim().equals("")) {
		 throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("rangeTo");
		}
		
		if (cardPrefixData.getPrefixLength() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("prefixLength");
		}
		
		if (cardPrefixData.getCardLength() == null) {
		 throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("cardLength");
		}
		
		if (cardPrefixData.getEnabled() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("enabled");
		}
		
		if (cardPrefixData.getType() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("type");
		}
	}

	/**
	 * Copies every validated field onto the target, links it to the config by id and appends it to
	 * the config's prefix list; used for both new and existing prefixes.
	 */
	private void setCardPrefixValues(CardPrefixData cardPrefixData, StoreTenderConfig storeTenderConfig, StoreCardConfig.CardPrefix cardPrefix) {
		cardPrefix.setCardLength(cardPrefixData.getCardLength());
		cardPrefix.setConfigTenderStoreId(storeTenderConfig.getId());
		cardPrefix.setEnabled(cardPrefixData.getEnabled());
		cardPrefix.setPrefixLength(cardPrefixData.getPrefixLength());
		cardPrefix.setRangeFrom(cardPrefixData.getRangeFrom());
		cardPrefix.setRangeTo(cardPrefixData.getRangeTo());
		cardPrefix.setType(cardPrefixData.getType());
		cardPrefix.setPrefixIdentifier(cardPrefixData.getPrefixIdentifier());
		// Creates the prefix list when the config has none, so the first prefix of a config still
		// gets stored on it.
		if (((StoreCardConfig) storeTenderConfig).getPrefixes() != null) {
			((StoreCardConfig) storeTenderConfig).getPrefixes().add(cardPrefix);
		} else {
			ArrayList prefixList = new ArrayList();
			prefixList.add(cardPrefix);
			((StoreCardConfig) storeTenderConfig).setPrefixes(prefixList);
		}
	}
}
