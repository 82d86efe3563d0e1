/*
 * Synchronizes a batch of related-item links: each RelatedItemData entry has its three codes
 * validated, both items and the association type looked up by code, and then the association found
 * under the (item code, related item code, relation type) key is updated, or a new one is created,
 * inside its own transaction. Failures are logged per entry through ErrorsManager with the
 * original received text and collected, so one bad entry does not stop the rest, and all of them
 * are thrown together once the list is done. A null or empty list is logged and rejected before
 * any lookup. The DAO interface classes are resolved on first use and kept in static fields.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.RelatedItemData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.RelatedItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemAssociationTypeDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IRelatedItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.entities.RelatedItemAssociation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Class that implements the RelatedItemService in order to manage Related item
 * Sync in CST
 * 
 */
public class RelatedItemServiceImpl extends AbstractBCSTSService implements
		RelatedItemService {

	/**
	 * Processes every entry even after earlier ones fail, so a caller sees one combined exception
	 * covering all bad entries rather than only the first.
	 */
	public void createOrUpdate(final ArrayList relatedItemsList)
			throws Exception {
		if (relatedItemsList != null && !relatedItemsList.isEmpty()) {
			// The request context must already hold this map; it is keyed by each list element and
			// gives back the raw text received for it, which is used only for error logging.
			final Map originalValues = (Map) getContext().get("originalValues");
			// Each DAO class is loaded on the first call and reused from the static field after
			// that, so DaoFactory is always handed an interface class.
			IRelatedItemDAO relatedItemDAO = (IRelatedItemDAO) DaoFactory
					.create(iRelatedItemDAOClass == null ? (iRelatedItemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IRelatedItemDAO"))
							: iRelatedItemDAOClass);
			IItemAssociationTypeDAO itemAssociationTypeDAO = (IItemAssociationTypeDAO) DaoFactory
					.create(iItemAssociationTypeDAOClass == null ? (iItemAssociationTypeDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IItemAssociationTypeDAO"))
							: iItemAssociationTypeDAOClass);
			IItemDAO itemDAO = (IItemDAO) DaoFactory
					.create(iItemDAOClass == null ? (iItemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IItemDAO"))
							: iItemDAOClass);
			final BcExceptions exceptions = new BcExceptions();
			final Iterator it = relatedItemsList.iterator();
			while (it.hasNext()) {
				final RelatedItemData relatedItemData = (RelatedItemData) it
						.next();
				final String receivedValue = (String) originalValues
						.get(relatedItemData);
				// Everything inside this try is per entry: a BcException or PersistenceException
				// raised here is recorded and the loop moves on to the next element.
				try {
					// we check we have the item data
					if (relatedItemData != null) {
						// Runs before any lookup, so blank codes are reported as a missing field
						// rather than as an entity not found.
						validateRequiredField(receivedValue, relatedItemData);
						// we check the item exists
						final IItem item = itemDAO
								.findByCode(relatedItemData.getItemCode());
						// The checks nest in a fixed order (item, then related item, then
						// association type), and the first lookup that returns null decides which
						// not-found error is thrown.
						if (item != null) {
							final IItem itemRelated = itemDAO
									.findByCode(relatedItemData
											.getRelatedItemCode());
							if (itemRelated != null) {
								// we check the associationType exists
								final ItemAssociationType itemAssociationType = itemAssociationTypeDAO
										.findByCode(relatedItemData
												.getRelationType());
								if (itemAssociationType != null) {
									// Looking up the existing association before the transaction
									// opens means the choice between update and create is made
									// outside it.
									RelatedItemAssociation relatedItemAssociation = (RelatedItemAssociation) relatedItemDAO
											.findByPrimaryKey(
													relatedItemData
															.getItemCode(),
													relatedItemData
															.getRelatedItemCode(),
													relatedItemData
															.getRelationType());
									// The transaction covers only the write; every validation and
									// lookup failure above leaves no transaction open.
									PersistenceComponent.getPersistenceManager()
											.begin();
									try {
										// An association found under the key is modified in place;
										// otherwise a fresh one is built, and both paths fill it
										// through the same setter helper.
										if (relatedItemAssociation != null) {
											setRelationItemValues(
													relatedItemData, item,
													itemRelated,
													itemAssociationType,
													relatedItemAssociation);
											relatedItemDAO
													.update(relatedItemAssociation);
										} else {
											relatedItemAssociation = new RelatedItemAssociation();
											setRelationItemValues(
													relatedItemData, item,
													itemRelated,
													itemAssociationType,
													relatedItemAssociation);
											relatedItemDAO
													.create(relatedItemAssociation);
										}
										PersistenceComponent
												.getPersistenceManager()
												.commit();
									} catch (Exception ex) {
										PersistenceComponent
												.getPersistenceManager()
												.rollback();
										// If unexpected exception ocurre
										throw BcBusinessExceptionFactory
												.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
									}
								} else {
									throw BcBusinessExceptionFactory
											.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
											.arg(Messages
													.get("error.service.entity.ITEMASSOCIATIONTYPE"))
											.arg(relatedItemData
													.getRelationType());
								}
							} else {
								throw BcBusinessExceptionFactory
										.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
										.arg(Messages
												.get("error.service.entity.ITEM"))
										.arg(relatedItemData
												.getRelatedItemCode());
							}
						} else {
							throw BcBusinessExceptionFactory
									.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
									.arg(Messages
											.get("error.service.entity.ITEM"))
									.arg(relatedItemData.getItemCode());
						}
					} else {
						throw BcBusinessExceptionFactory
								.create(ErrorCodes.SERVICE_NULL_ENTITY);
					}
				} catch (PersistenceException e) {
					BcException bcEx = BcBusinessExceptionFactory
							.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
					// saveServiceError returns the exception it was given, so this reassignment
					// keeps the same object.
					bcEx = saveServiceError(bcEx, receivedValue);
					exceptions.capture(bcEx);
				} catch (BcException e) {
					saveServiceError(e, receivedValue);
					exceptions.capture(e);
				}
			}
			// Only after the whole list has been walked are the captured errors rethrown.
			if (exceptions.thrown()) {
				throw exceptions.get();
			}
		} else {
			// An empty list is logged with no received value, since no entry exists to supply one.
			throw saveServiceError(
					BcBusinessExceptionFactory
							.create(ErrorCodes.SERVICE_EMPTY_LIST),
					null);
		}
	}

	/**
	 * Builds a detailed message from the exception and the raw received text, records it as an
	 * error under the related-item service process, and returns the same exception so callers can
	 * log and throw in one expression.
	 */
	private BcException saveServiceError(BcException e, String receivedValue) {
		final String detailedMessage = ErrorsManager.getDetailedMessage(e,
				receivedValue);

		ErrorsManager.getInstance().createForServerRest(
				new Integer(e.getCode()), e.getMessage(), null,
				ServiceConstant.RELATED_ITEM_SERVICE_PROCESS_ID,
				ServiceConstant.RELATED_ITEM_SERVICE_PROCESS_NAME,
				ServiceConstant.RELATED_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD,
				null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
		return e;
	}

	/**
	 * Checks three fields in a fixed order and stops at the first gap; for example, itemCode "  "
	 * trims to "" and fails with argument "itemCode" even if the other two fields are also
	 * missing.
	 */
	private void validateRequiredField(final String receivedValue,
			final RelatedItemData relatedItemData) {
		if (relatedItemData.getItemCode() == null
				|| relatedItemData.getItemCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("itemCode");
		}
		if (relatedItemData.getRelatedItemCode() == null
				|| relatedItemData.getRelatedItemCode().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("relatedItemCode");
		}
		if (relatedItemData.getRelationType() == null
				|| relatedItemData.getRelationType().trim().equals("")) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("relationType");
		}
	}

	/**
	 * Copies the linked entities and the relation name; relationName is not checked by
	 * validateRequiredField, so it may be null here.
	 */
	private void setRelationItemValues(RelatedItemData relatedItemData,
			IItem item, IItem itemRelated, ItemAssociationType itemAssociationType,
			RelatedItemAssociation relatedItemAssociation) {
		relatedItemAssociation.setItem(item);
		relatedItemAssociation.setItemRelated(itemRelated);
		relatedItemAssociation.setName(relatedItemData.getRelationName());
		relatedItemAssociation.setRelationType(itemAssociationType);
	}

	// Lazily loaded DAO interface classes
	static Class iRelatedItemDAOClass;
	static Class iItemAssociationTypeDAOClass;
	static Class iItemDAOClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError; because that is an Error, the per-entry
	 * BcException handlers do not catch it, and it ends the whole call.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
		}
	}
}
