/*
 * Creates or updates coupon prefix rows that belong to store tender configurations, handling each
 * list element on its own. createOrUpdate checks each CouponPrefixData with validateRequiredField,
 * finds the owning StoreCouponConfig by store tender code and asks the DAO for an existing prefix
 * with the same coupon identifier. It updates that prefix or creates a new one, and
 * setcouponPrefixValues fills in the fields and appends the object to the config's prefix list.
 * Each element commits or rolls back in its own transaction, and failures are logged with the
 * element's original JSON and collected, then thrown together once the whole list has been tried.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.CouponPrefixData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.CouponPrefixService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CouponPrefixServiceImpl extends AbstractBCSTSService
	implements
		CouponPrefixService {

	/**
	 * Each element is expected to be a CouponPrefixData or null; any error for one element is
	 * captured and the loop moves to the next.
	 */
	public void createOrUpdate (ArrayList couponPrefixesList) throws Exception {
		// A null or empty list is logged with no JSON detail and thrown before any lookup.
		if (couponPrefixesList == null || couponPrefixesList.isEmpty()) {
			throw saveServiceError(BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_EMPTY_LIST),
				null);
		}
		// Maps each data object to its source JSON; the value only feeds the detail text of logged
		// errors.
		Map originalValues = (Map) getContext().get("originalValues");
		IStoreTenderConfigDAO storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory
			.create(IStoreTenderConfigDAO.class);
		StoreTenderConfig storeTenderConfig = null;
		CouponPrefixData couponPrefixData = null;
		BcException bcEx;
		String json = null;
		// Gathers failures from all elements so none of them stops the loop.
		BcExceptions exceptions = new BcExceptions();
		for (Iterator iter = couponPrefixesList.iterator(); iter.hasNext();) {
			try {
				couponPrefixData = (CouponPrefixData) iter.next();
				json = (String) originalValues.get(couponPrefixData);
				// A null element yields SERVICE_NULL_ENTITY instead of failing in validation.
				if (couponPrefixData != null) {
					validateRequiredField(json, couponPrefixData);
					storeTenderConfig = storeTenderConfigDAO
						.findConfByTenderCode(couponPrefixData
							.getStoreTenderCode());

					// The found config is later cast to StoreCouponConfig, so the tender code must
					// name a coupon tender configuration.
					if (storeTenderConfig != null) {
						StoreCouponConfig.CouponPrefix couponPrefix = storeTenderConfigDAO
							.findCouponPrefixByExternalIdAndTenderCode(
								couponPrefixData
									.getCouponIdentifier(),
								storeTenderConfig.getId());

						// The transaction starts only after both lookups, so a
						// PersistenceException from a lookup is handled by the outer catch without
						// a rollback.
						PersistenceComponent.getPersistenceManager()
							.begin();

						try {
							// An existing prefix for this coupon identifier under this config is
							// updated in place.
							if (couponPrefix != null) { // if is an update
								if (((StoreCouponConfig) storeTenderConfig).getPrefixes() != null) {
									// Takes the old entry out of the config's prefix list before
									// setcouponPrefixValues adds the updated object back; the
									// search ends at the first entry whose getPrefixId() passes
									// the == test against the incoming identifier.
									for (Iterator iterator = ((StoreCouponConfig) storeTenderConfig)
										.getPrefixes().iterator(); iterator
											.hasNext();) {
										StoreCouponConfig.CouponPrefix cp = (StoreCouponConfig.CouponPrefix) iterator.next();
										if (cp.getPrefixId() == couponPrefixData
											.getCouponIdentifier()) {
											iterator.remove();
											break;
										}
									}
								}
								setcouponPrefixValues(couponPrefixData,
									storeTenderConfig, couponPrefix);
								storeTenderConfigDAO.update(couponPrefix);
							} else {// if is a create
								// No prefix for this identifier exists yet, so a new object is
								// filled in and created.
								couponPrefix = new StoreCouponConfig.CouponPrefix();
								setcouponPrefixValues(couponPrefixData,
									storeTenderConfig, couponPrefix);
								storeTenderConfigDAO.create(couponPrefix);
							}
							PersistenceComponent.getPersistenceManager()
								.commit();
						} catch (Exception e) {
							// Any exception in the transaction, a failed cast included, is rolled
							// back and rethrown as SERVICE_PERSISTENCE_FAILED, which the
							// BcException catch below logs and collects.
							PersistenceComponent.getPersistenceManager()
								.rollback();
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
						}
					} else {
						throw BcBusinessExceptionFactory
							.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
							.arg(Messages
								.get("error.service.entity.STORETENDERCONFIG"))
							.arg(couponPrefixData
								.getStoreTenderCode());
					}
				} else {
					throw BcBusinessExceptionFactory
						.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
			} catch (PersistenceException pe) {
				// Turns a raw persistence error into a BcException so it is logged and collected
				// like the rest.
				bcEx = BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(bcEx, json);
				exceptions.capture(bcEx);
			} catch (BcException bce) {
				saveServiceError(bce, json);
				exceptions.capture(bce);
			}
		}
		// Throws all captured errors as one after every element has been processed.
		if (exceptions.thrown()) {
			throw exceptions.get();
		}
	}

	/**
	 * Records the error with the coupon prefix service's process id, name and method constants and
	 * the stack trace, and returns the same exception so it can be thrown inline.
	 */
	private BcException saveServiceError(BcException e, String detailedMessage) {
		// Combines the exception with the element's JSON, which is null when the whole list was
		// empty.
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager.getInstance().createForServerRest(
			new Integer(e.getCode()),
			e.getMessage(),
			null,
			ServiceConstant.COUPON_PREFIX_SERVICE_PROCESS_ID,
			ServiceConstant.COUPON_PREFIX_SERVICE_PROCESS_NAME,
			ServiceConstant.COUPON_PREFIX_SERVICE_CREATE_OR_UPDATE_METHOD,
			null,
			null,
			Boolean.TRUE,
			detailedMessage,
			e.getStackTrace());
		return e;
	}

	/**
	 * Only the first missing field is reported, checked in the order couponIdentifier,
	 * storeTenderCode, rangeFrom, rangeTo; the json argument is not read.
	 */
	private void validateRequiredField(
			String json,
			CouponPrefixData couponPrefixData){
		if (couponPrefixData.getCouponIdentifier() == null) {
			throw BcBusinessExceptionFactory
				.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("couponIdentifier");
		}
		// Unlike couponIdentifier, which is only checked for null, the tender code and both range
		// bounds must also be non-blank, so a value of "  " counts as missing.
		if (couponPrefixData.getStoreTenderCode() == null || couponPrefixData.getStoreTenderCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
				.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("storeTenderCode");
		}

		if (couponPrefixData.getRangeFrom() == null || couponPrefixData.getRangeFrom().trim().equals("")) {
			throw BcBusinessExceptionFactory
				.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("rangeFrom");
		}

		if (couponPrefixData.getRangeTo() == null || couponPrefixData.getRangeTo().trim().equals("")) {
			throw BcBusinessExceptionFactory
						.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
						.arg("rangeTo");
		}
	}

	/**
	 * Sets only the config id, the prefix id from the coupon identifier and the two range bounds,
	 * then adds the object to the config's prefix list.
	 */
	private void setcouponPrefixValues(
			CouponPrefixData couponPrefixData,
			StoreTenderConfig storeTenderConfig,
			StoreCouponConfig.CouponPrefix couponPrefix){
		couponPrefix.setConfigTenderStoreId(storeTenderConfig.getId());
		couponPrefix.setPrefixId(couponPrefixData.getCouponIdentifier());
		couponPrefix.setRangeFrom(couponPrefixData.getRangeFrom());
		couponPrefix.setRangeTo(couponPrefixData.getRangeTo());
		// The config may have no prefix list yet; a new one is created holding this prefix.
		if (((StoreCouponConfig) storeTenderConfig).getPrefixes() != null) {
			((StoreCouponConfig) storeTenderConfig).getPrefixes().add(couponPrefix);
		} else {
			ArrayList prefixList = new ArrayList();
			prefixList.add(couponPrefix);
			((StoreCouponConfig) storeTenderConfig).setPrefixes(prefixList);
		}
	}
}
