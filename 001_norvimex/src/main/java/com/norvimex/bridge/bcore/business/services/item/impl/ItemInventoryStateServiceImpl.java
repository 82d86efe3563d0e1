/*
 * Saves a batch of inventory states, matching each one by id and rejecting any whose code belongs
 * to a different row. Each element is validated, checked for a code clash and then written in its
 * own begin/commit transaction, so earlier items stay saved when a later one fails. Business
 * failures are logged through saveServiceError and collected, and once the loop ends the collected
 * failure is thrown. The original input text for each item is looked up in the context map under
 * "originalValues" and passed along when an error is logged.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ItemInventoryStateData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ItemInventoryStateService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemInventoryStateDAO;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ItemInventoryStateServiceImpl extends AbstractBCSTSService implements ItemInventoryStateService{

	public void createOrUpdate(final ArrayList itemInventoryStates) throws Exception{
		if(itemInventoryStates == null || itemInventoryStates.isEmpty()){
			// A null or empty list is logged and thrown right away, with no original value.
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
		}
		ItemInventoryStateData itemInventoryStateData;
		String originalValue;
		Map originalValues = (Map)getContext().get("originalValues");
		ItemInventoryState itemInventoryState = null;
		IItemInventoryStateDAO daoItemInventoryState = (IItemInventoryStateDAO)DaoFactory.create(IItemInventoryStateDAO.class);
		BcExceptions bces = new BcExceptions();
		for(Iterator iter = itemInventoryStates.iterator();iter.hasNext();){
			itemInventoryStateData = (ItemInventoryStateData)iter.next();
			originalValue = (String)originalValues.get(itemInventoryStateData);
			try{
				if(itemInventoryStateData == null){
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
				validateRequiredField(originalValue,itemInventoryStateData);
				// The match is by id, not by code. When no row has this id, a new one is created,
				// provided no existing row already uses its code.
				itemInventoryState = (ItemInventoryState)daoItemInventoryState.findById(itemInventoryStateData.getId());
				if(itemInventoryState != null){
					// For example, take data with id 5 and code "A". If findByCode("A") returns
					// the row with id 5, it is the same row and the update goes on. If it returns
					// a row with id 7, the code is taken and a duplicate-entity error is raised.
					// If it returns nothing, the code is free.
					ItemInventoryState uniqueItemInventoryState = daoItemInventoryState.findByCode(itemInventoryStateData.getCode());
					if(uniqueItemInventoryState != null){
						// The data code is already non-blank after validation, so the flag depends
						// on the stored row's code being non-null and the two ids being equal.
						boolean isItemInventoryStateWithSameCode = (itemInventoryStateData.getCode() != null 
							&& uniqueItemInventoryState.getCode() != null && itemInventoryState.getId().equals(uniqueItemInventoryState.getId()));
						if(!isItemInventoryStateWithSameCode){
							throw  BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_DUPLICATED_ENTITY)
								.arg(Messages.get("error.service.entity.ITEM_INVENTORY_STATE"))
								.arg(itemInventoryStateData.getCode());
						}
					}
				}else if(daoItemInventoryState.findByCode(itemInventoryStateData.getCode()) != null){
					throw  BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_DUPLICATED_ENTITY)
						.arg(Messages.get("error.service.entity.ITEM_INVENTORY_STATE"))
						.arg(itemInventoryStateData.getCode());
				}
				// Duplicate checks run before begin, so a rejected item never opens a transaction.
				PersistenceComponent.getPersistenceManager().begin();
				try{
					if(itemInventoryState != null){
						setItemInventoryStateValues(itemInventoryStateData,itemInventoryState);
						daoItemInventoryState.update(itemInventoryState);
					}else{
						itemInventoryState = new ItemInventoryState();
						setItemInventoryStateValues(itemInventoryStateData,itemInventoryState);
						daoItemInventoryState.create(itemInventoryState);
					}
					PersistenceComponent.getPersistenceManager().commit();
				}catch(Exception e){
					// Undoes this item's write alone and turns the failure into a
					// persistence-failed business exception, which the catch below collects.
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED,e);
				}
			}catch(BcException be){
				saveServiceError(be,originalValue);
				bces.capture(be);
			}
		}
		if(bces.thrown()){
			throw bces.get();
		}
	}


	private BcException saveServiceError(BcException be, String originalValue){
		// The original value is passed straight through as the detail text, and the same exception
		// is returned so the caller can throw it in one expression.
		ErrorsManager.getInstance().createForServerRest(new Integer(be.getCode()),be.getMessage(),
			null,ServiceConstant.LOCATION_SERVICE_PROCESS_ID,
			ServiceConstant.LOCATION_SERVICE_PROCESS_NAME,
			ServiceConstant.LOCATION_SERVICE_CREATE_OR_UPDATE_METHOD,null,null,Boolean.TRUE,originalValue,
			be.getStackTrace());
		return be;
	}

	private void validateRequiredField(String originalValue,ItemInventoryStateData itemInventoryStateData){
		// The id counts as missing if it is null or its string form is whitespace only. Fields are
		// checked in the order id, code, name, and only the first missing one is reported.
		if(itemInventoryStateData.getId() == null || itemInventoryStateData.getId().toString().trim().equals("")){
			throw BcBusinessExceptionFactory.create(
				ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("id");
		}
		if(itemInventoryStateData.getCode() == null || itemInventoryStateData.getCode().trim().equals("")){
			throw BcBusinessExceptionFactory.create(
				ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
		}
		if(itemInventoryStateData.getName() == null || itemInventoryStateData.getName().trim().equals("")){
			throw BcBusinessExceptionFactory.create(
				ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("name");
		}
	}	


	private void setItemInventoryStateValues(ItemInventoryStateData itemInventoryStateData, ItemInventoryState itemInventoryState){
		// The id is copied as well, so a newly created row takes the id supplied in the data.
		itemInventoryState.setId(itemInventoryStateData.getId());
		itemInventoryState.setCode(itemInventoryStateData.getCode());
		itemInventoryState.setName(itemInventoryStateData.getName());
	}

}
