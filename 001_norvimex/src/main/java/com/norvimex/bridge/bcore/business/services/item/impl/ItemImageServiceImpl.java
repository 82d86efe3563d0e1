/*
 * Saves a batch of item images, matching each by code: an existing row is updated, otherwise a new
 * one is created. Each element is validated and then written in its own begin/commit transaction,
 * so items saved before a later failure stay saved. Business failures are logged through
 * saveServiceError and collected instead of stopping the loop, and the collected failure is raised
 * once every item has been tried.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ItemImageData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ItemImageService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemImageDAO;
import com.norvimex.bridge.bcore.entities.ItemImage;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ItemImageServiceImpl extends AbstractBCSTSService implements ItemImageService{

	public void createOrUpdate(final ArrayList itemImages) throws Exception{
		if(itemImages == null || itemImages.isEmpty()){
			// A null or empty list is logged and thrown at once, before the context map or the DAO
			// is touched.
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
		}
		ItemImageData itemImageData;
		String originalValue;
		// Maps each data object to its original input text; an item with no entry gets null, which
		// then goes into the error log as is.
		Map originalValues = (Map)getContext().get("originalValues");
		ItemImage itemImage = null;
		IItemImageDAO daoItemImage = (IItemImageDAO)DaoFactory.create(IItemImageDAO.class);
		BcException bce;
		BcExceptions bces = new BcExceptions();
		for(Iterator iter = itemImages.iterator();iter.hasNext();){
			itemImageData = (ItemImageData)iter.next();
			originalValue = (String)originalValues.get(itemImageData);
			try{
				if(itemImageData == null){
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
				validateRequiredField(originalValue,itemImageData);
				itemImage = daoItemImage.findByCode(itemImageData.getCode());
				// begin sits outside the inner try, so a PersistenceException from it or from
				// findByCode reaches the outer catch, not the rollback.
				PersistenceComponent.getPersistenceManager().begin();
				try{
					if(itemImage != null){
						setItemImageValues(itemImageData,itemImage);
						daoItemImage.update(itemImage);
					}else{
						itemImage = new ItemImage();
						setItemImageValues(itemImageData,itemImage);
						daoItemImage.create(itemImage);
					}
					PersistenceComponent.getPersistenceManager().commit();
				}catch(Exception e){
					// Rolls back only this item's transaction and rethrows it as a
					// persistence-failed business exception, which the outer BcException catch
					// logs and collects.
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED,e);
				}
			}catch(PersistenceException pe){
				bce = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED,pe);
				saveServiceError(bce,originalValue);
				bces.capture(bce);
			}catch(BcException be){
				saveServiceError(be,originalValue);
				bces.capture(be);
			}
		}
		if(bces.thrown()){
			throw bces.get();
		}
	}

	/**
	 * Returns the same exception it logs, so callers can write throw saveServiceError(...).
	 */
	private BcException saveServiceError(BcException be, String originalValue){
		String messageDetail = ErrorsManager.getDetailedMessage(be,originalValue);
		ErrorsManager.getInstance().createForServerRest(new Integer(be.getCode()),be.getMessage(),
			null,ServiceConstant.ITEMIMAGE_SERVICE_PROCESS_ID,
			ServiceConstant.ITEMIMAGE_SERVICE_PROCESS_NAME,
			ServiceConstant.ITEMIMAGE_SERVICE_CREATE_OR_UPDATE_METHOD,null,null,Boolean.TRUE,messageDetail,
			be.getStackTrace());
		return be;
	}
	
	
	private void validateRequiredField(String originalValue,ItemImageData itemImageData){
		// Blank means null or whitespace only, so a code of "  " counts as missing. Code is
		// checked before data, and only the first missing field is reported.
		if(itemImageData.getCode() == null || itemImageData.getCode().trim().equals("")){
			throw BcBusinessExceptionFactory.create(
				ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
		}
		if(itemImageData.getData() == null || itemImageData.getData().trim().equals("")){
			throw BcBusinessExceptionFactory.create(
				ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("data");
		}
	}
	
	private void setItemImageValues(ItemImageData itemImageData, ItemImage itemImage){
		itemImage.setCode(itemImageData.getCode());
		// String.getBytes() encodes the data text with the platform default charset.
		itemImage.setImage(itemImageData.getData().getBytes());
	}

}
