/*
 * Creates or updates service-item rows from a list of incoming entries, each tied to an existing
 * item and item type by code. createOrUpdate walks the list, checks the required codes, resolves
 * the item and item type, then writes one ServiceItem per entry in its own transaction. An entry
 * that fails is logged through saveServiceError with its original raw data and captured, and the
 * loop moves on. Captured failures are rethrown together once the whole list has been processed.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ServiceItemData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ServiceItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.IServiceItemDAO;
import com.norvimex.bridge.bcore.daos.db.ItemTypeDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.ServiceItem;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ServiceItemServiceImpl extends AbstractBCSTSService implements ServiceItemService {

	/**
	 * A null or empty list is logged and thrown at once; otherwise every entry is attempted, so
	 * earlier entries stay committed even when a later one fails.
	 */
	public void createOrUpdate(ArrayList serviceItemsList) throws Exception  {		
		if (serviceItemsList == null || serviceItemsList.isEmpty()) {
			// null or empty list
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		}		
		
		// Raw input for each entry, keyed by the entry object itself; the value read from it is
		// used only as extra detail when that entry's error is logged.
		final Map originalValues = (Map) this.getContext().get("originalValues");
		IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
		IServiceItemDAO serviceItemDAO = (IServiceItemDAO) DaoFactory.create(IServiceItemDAO.class);
		IItemTypeDAO itemTypeDAO = (ItemTypeDAO) DaoFactory.create(ItemTypeDAO.class);
		
		BcExceptions bcExceptions = new BcExceptions();
		Iterator iter = serviceItemsList.iterator();

		while(iter.hasNext()) {
			ServiceItemData serviceItemData = (ServiceItemData)iter.next();	
			// Read before the try so both catch blocks can attach it to the logged error.
			String informedData = (String)originalValues.get(serviceItemData);
			try {
				if (serviceItemData != null) {
	
					validateRequiredField(informedData, serviceItemData);					
					IItem item = itemDAO.findByCode(serviceItemData.getItemCode());
					ItemType itemType = itemTypeDAO.findByCode(serviceItemData.getType());
					
					// The item type is checked before the item, so an entry whose codes both fail
					// to resolve is reported as a missing item type.
					if (itemType == null) {
						// referenced entity not found
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(Messages.get("error.service.entity.ITEMTYPE"))
								.arg(serviceItemData.getType());
					}
					
					if (item != null) {
						// The service item is found by the item code, so each entry updates the
						// row of its own item.
						ServiceItem serviceItem = serviceItemDAO.findByCode(serviceItemData.getItemCode());
						
						// Lookups happen before begin(), so the transaction spans only the write;
						// a failure inside it is rolled back and rethrown as
						// SERVICE_PERSISTENCE_FAILED, which the outer BcException catch then logs
						// and captures.
						PersistenceComponent.getPersistenceManager().begin();
						try {
							if (serviceItem != null) {
								setServiceItemValues(serviceItemData, item, serviceItem, itemType);
								serviceItemDAO.update(serviceItem);								
							} else {
								serviceItem = new ServiceItem();
								setServiceItemValues(serviceItemData, item, serviceItem, itemType);
								serviceItemDAO.create(serviceItem);
							}
							PersistenceComponent.getPersistenceManager().commit();		

						} catch (Exception e) {
							PersistenceComponent.getPersistenceManager().rollback();
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
						}
						
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
								.arg(Messages.get("error.service.entity.ITEM"))
								.arg(serviceItemData.getItemCode());
					}
					
				} else {
					// null entry in the list
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}

			} catch(PersistenceException e) {
				// Covers a PersistenceException raised outside the inner try, such as from the
				// lookups or begin(), wrapping it the same way as a failed write.
				BcException be = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				saveServiceError(be, informedData);
				bcExceptions.capture(be);
				continue;
			
			} catch (BcException bce) {
				// Validation, lookup and wrapped write failures end here: the error is logged with
				// the entry's raw data and kept for the final throw.
				saveServiceError(bce, informedData);
				bcExceptions.capture(bce);
				continue;
			}
		}
		// Reached only after every entry has been tried; get() hands back the captured failures as
		// the single exception the caller sees.
		if(bcExceptions.thrown()) { throw bcExceptions.get(); }
	}	

	/**
	 * Records the error under this service's process id, name and method constants, with detail
	 * built by getDetailedMessage from the exception and the extra data. It returns the same
	 * exception so callers can write throw saveServiceError(...).
	 */
	private BcException saveServiceError(BcException e, String additionalInformation) {	
		
		additionalInformation = ErrorsManager.getDetailedMessage(e, additionalInformation);	
		ErrorsManager.getInstance().createForServerRest(
				new Integer(e.getCode()),
				e.getMessage(),
				null,
				ServiceConstant.SERVICE_ITEM_SERVICE_PROCESS_ID,
				ServiceConstant.SERVICE_ITEM_SERVICE_PROCESS_NAME,
				ServiceConstant.SERVICE_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD,
				null,
				null,
				Boolean.TRUE,
				additionalInformation,
				e.getStackTrace());
		
		return e;
	}		

	/**
	 * A code that is null or only whitespace counts as missing; itemCode is checked first, so an
	 * entry lacking both reports itemCode.
	 */
	private void validateRequiredField(String informedData, ServiceItemData serviceItemData) {

			// missing mandatory field
			if(serviceItemData.getItemCode() == null || serviceItemData.getItemCode().trim().equals("")) { 
				throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("itemCode"); 			
			}
			if(serviceItemData.getType() == null || serviceItemData.getType().trim().equals("")) {	
				throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
				.arg("type"); 
			}
	}	
	
	/**
	 * Shared by the update and create paths, so an update replaces all five values on the existing
	 * entity with the entry's values and the resolved references.
	 */
	private void setServiceItemValues(ServiceItemData serviceItemData,
					   IItem item,
					   ServiceItem serviceItem,
					   ItemType itemType) {
		
		serviceItem.setItem(item);
		serviceItem.setBaseCost(serviceItemData.getBaseCostAmount());
		serviceItem.setCurrentCostEffectiveDate(serviceItemData.getCostsEstablishedDate());
		serviceItem.setNetCost(serviceItemData.getNetCostAmount());
		serviceItem.setItemType(itemType);

	}
	
}
