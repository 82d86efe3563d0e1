/*
 * Synchronizes a batch of revenue centers: each RevenueCenterData entry is validated, its store
 * and merchandise hierarchy group are looked up by code, the center is looked up by id, and its
 * code is checked against any other record already holding it, after which the center is updated
 * or created inside its own transaction. Per-entry BcExceptions are logged with the raw received
 * text and collected, and all of them are thrown together after the whole list has been processed.
 * A null or empty list is logged and rejected directly. DAO interface classes are resolved on
 * first use and kept in static fields.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.RevenueCenterData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.RevenueCenterService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.IRetailObjectDAO;
import com.norvimex.bridge.bcore.daos.IRevenueCenterDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Class that implements the RevenueCenterService in order to manage Revenue
 * Centers Sync in CST
 */
public class RevenueCenterServiceImpl extends AbstractBCSTSService implements
		RevenueCenterService {
			
	public RevenueCenterServiceImpl() {
	}

	/**
	 * Each entry goes through the same chain of checks, and the first one that fails stops that
	 * entry only; the remaining entries are still processed.
	 */
	public void createOrUpdate(final ArrayList revenueCentersList)
			throws Exception {
		if (revenueCentersList != null && !revenueCentersList.isEmpty()) {
			// The context must already hold this map, keyed by each list element, giving the raw
			// received text that is attached to any logged error.
			final Map originalValues = (Map) getContext().get("originalValues");
			IRevenueCenterDAO revenueCenterDAO = (IRevenueCenterDAO) DaoFactory
					.create(iRevenueCenterDAOClass == null ? (iRevenueCenterDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IRevenueCenterDAO"))
							: iRevenueCenterDAOClass);
			IRetailObjectDAO retailObjectDAO = (IRetailObjectDAO) DaoFactory
					.create(iRetailObjectDAOClass == null ? (iRetailObjectDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IRetailObjectDAO"))
							: iRetailObjectDAOClass);
			IMerchandiseHierarchyGroupDAO merchandiseHierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory
					.create(iMerchandiseHierarchyGroupDAOClass == null ? (iMerchandiseHierarchyGroupDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO"))
							: iMerchandiseHierarchyGroupDAOClass);
			final BcExceptions exceptions = new BcExceptions();
			final Iterator it = revenueCentersList.iterator();
			while (it.hasNext()) {
				final RevenueCenterData revenueCenterData = (RevenueCenterData) it
						.next();
				final String receivedValue = (String) originalValues
						.get(revenueCenterData);
				// A single flag is reused for each successive check (store, hierarchy group, code
				// uniqueness), and each check overwrites it.
				boolean continuar = true;
				try {
					// we check we have the revenue center data
					if (revenueCenterData != null) {
						// Validation rejects a null or blank store code and hierarchy group code,
						// so in the tests below those codes are always non-null and non-blank.
						validateRequiredField(receivedValue, revenueCenterData);

						final Store store = retailObjectDAO
								.findStoreByCode(revenueCenterData.getStoreCode());

						// Because the store code was already validated, this depends only on
						// whether the store lookup found a record.
						continuar = revenueCenterData.getStoreCode() != null
								&& store != null;
						if (continuar) {
							MerchandiseHierarchyGroup merchandiseHierarchyGroup = merchandiseHierarchyGroupDAO
									.findByCode(revenueCenterData
											.getMerchandiseHierarchyGroupCode());
							// With a non-null, non-blank code after validation, the first two
							// alternatives are false, so this reduces to whether the group was
							// found; for example, code "G1" with no matching group gives false and
							// leads to the not-found error.
							continuar = revenueCenterData
									.getMerchandiseHierarchyGroupCode() == null
									|| (revenueCenterData
											.getMerchandiseHierarchyGroupCode()
											.trim().length() == 0 && merchandiseHierarchyGroup == null)
									|| (revenueCenterData
											.getMerchandiseHierarchyGroupCode() != null && merchandiseHierarchyGroup != null);
							if (continuar) {
								RevenueCenter revenueCenter = (RevenueCenter) revenueCenterDAO
										.findById(revenueCenterData.getId());
								// A code may only be unused or already this id's own; for example, id 5
								// sending a code held by id 7, or a new id sending a used code, is
								// rejected with 20009.
								RevenueCenter uniqueRevenueCenter = revenueCenterDAO
										.findByCode(revenueCenterData
												.getCode());
								// When no record holds the code, the uniqueness check is skipped
								// and the code is free to use.
								if (uniqueRevenueCenter != null) {
									continuar = revenueCenter != null
											&& revenueCenterData
											.getCode() != null
											&& uniqueRevenueCenter.getCode() != null
											&& revenueCenter
													.getId()
													.equals(
															uniqueRevenueCenter
																	.getId());
									if (!continuar) {
										throw BcBusinessExceptionFactory
												.create(ErrorCodes.SERVICE_DUPLICATED_ENTITY)
												.arg(
														Messages
																.get("error.service.entity.ITEM_INVENTORY_STATE"))
												.arg(revenueCenterData.getCode());
									}
								}
								// The duplicate check runs before the transaction begins, so a
								// rejected code writes nothing.
								PersistenceComponent.getPersistenceManager()
										.begin();
								try {
									// A center found by id is overwritten in place; otherwise a
									// new one is created, and because the setter copies the id
									// from the data, the new center keeps the id that was sent.
									if (revenueCenter != null) {
										setRevenueCenterValues(
												revenueCenterData,
												revenueCenter, store,
												merchandiseHierarchyGroup);
										revenueCenterDAO.update(revenueCenter);
									} else {
										revenueCenter = new RevenueCenter();
										setRevenueCenterValues(
												revenueCenterData,
												revenueCenter, store,
												merchandiseHierarchyGroup);
										revenueCenterDAO.create(revenueCenter);
									}
									PersistenceComponent.getPersistenceManager()
											.commit();
								} catch (Exception ex) {
									PersistenceComponent.getPersistenceManager()
											.rollback();
									// If unexpected exception ocurre
									throw BcBusinessExceptionFactory
											.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
								}
							} else {
								throw BcBusinessExceptionFactory
										.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
										.arg(Messages
												.get("error.service.entity.MERCHANDISEHIERARCHYGROUP"))
										.arg(revenueCenterData
												.getMerchandiseHierarchyGroupCode());
							}
						} else {
							throw BcBusinessExceptionFactory
									.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
									.arg(Messages
											.get("error.service.entity.STORE"))
									.arg(revenueCenterData.getStoreCode());
						}
					} else {
						throw BcBusinessExceptionFactory
								.create(ErrorCodes.SERVICE_NULL_ENTITY);
					}
				} catch (BcException e) {
					saveServiceError(e, receivedValue);
					exceptions.capture(e);
				}
			}
			// Collected errors are thrown only after the full list has been walked.
			if (exceptions.thrown()) {
				throw exceptions.get();
			}
		} else {
			throw saveServiceError(
					BcBusinessExceptionFactory
							.create(ErrorCodes.SERVICE_EMPTY_LIST),
					null);
		}
	}

	/**
	 * Unlike the related-item service, this passes the raw received text straight through as the
	 * detailed message, and returns the same exception so it can be thrown inline.
	 */
	private BcException saveServiceError(BcException e, String detailedMessage) {
		ErrorsManager.getInstance().createForServerRest(
				new Integer(e.getCode()), e.getMessage(), null,
				ServiceConstant.LOCATION_SERVICE_PROCESS_ID,
				ServiceConstant.LOCATION_SERVICE_PROCESS_NAME,
				ServiceConstant.LOCATION_SERVICE_CREATE_OR_UPDATE_METHOD,
				null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
		return e;
	}

	/**
	 * Five fields are checked in a fixed order, and the first missing one is reported. The id is
	 * tested through its string form, so it fails only when it is null or its toString() is blank.
	 */
	private void validateRequiredField(final String receivedValue,
			final RevenueCenterData revenueCenterData) {
		if (revenueCenterData.getId() == null
				|| revenueCenterData.getId().toString().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("id");
		}

		if (revenueCenterData.getCode() == null
				|| revenueCenterData.getCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("code");
		}
		if (revenueCenterData.getStoreCode() == null
				|| revenueCenterData.getStoreCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("storeCode");
		}
		if (revenueCenterData.getMerchandiseHierarchyGroupCode() == null
				|| revenueCenterData.getMerchandiseHierarchyGroupCode().trim()
						.equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("merchandiseHierarchyGroupCode");
		}
		if (revenueCenterData.getName() == null
				|| revenueCenterData.getName().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("name");
		}
	}

	/**
	 * Copies every field, including the id, so an update rewrites the id with the same value it
	 * was looked up by.
	 */
	private void setRevenueCenterValues( final RevenueCenterData revenueCenterData,
			final RevenueCenter revenueCenter, final Store store, 
			final MerchandiseHierarchyGroup merchandiseHierarchyGroup) {
		revenueCenter.setId(revenueCenterData.getId());
		revenueCenter.setCode(revenueCenterData.getCode());
		revenueCenter.setStore(store);
		revenueCenter.setMerchandiseHierarchyGroup(merchandiseHierarchyGroup);
		revenueCenter.setName(revenueCenterData.getName());
	}


	// Lazily loaded DAO interface classes
	static Class iRevenueCenterDAOClass;
	static Class iRetailObjectDAOClass;
	static Class iMerchandiseHierarchyGroupDAOClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError, which the BcException handler does not
	 * catch, so it ends the whole call.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
		}
	}
}
