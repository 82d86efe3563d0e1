/*
 * Upserts barcode aliases one record at a time. Each BarCodeData is validated and its item and
 * optional store are resolved by code. The barcode is then matched by its own code and updated or
 * created in its own begin/commit transaction. A failing record is logged through ErrorsManager
 * and captured, the loop goes on, and the collected error is thrown after the loop.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.BarCodeData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.AliasService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IRetailObjectDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AliasServiceImpl extends AbstractBCSTSService implements AliasService {


	/**
	 * Units used when a record leaves units null: a record with 6 keeps 6, one with none gets 1.
	 */
	private static final Integer DEFAULT_UNITS = new Integer(1);
    
	public void createOrUpdate(ArrayList aliasList) throws Exception {
		// A null or empty list is logged with no detail text and thrown before the context or any
		// DAO is touched.
		if (!(aliasList != null && !aliasList.isEmpty())) throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
		Map originalValues = (Map)getContext().get("originalValues");
		IItemDAO itemDAO = (IItemDAO)DaoFactory.create(IItemDAO.class);
		IBarcodeDAO barcodeDAO = (IBarcodeDAO)DaoFactory.create(IBarcodeDAO.class);
		IRetailObjectDAO retailObjectDAO = (IRetailObjectDAO) DaoFactory.create(IRetailObjectDAO.class);	
		BcExceptions bcexceptions = new BcExceptions();
		
		for (Iterator iter = aliasList.iterator(); iter.hasNext();) {

			BarCodeData barCodeData = (BarCodeData)iter.next();
			// The record object itself is the key, so an unmatched record gives null detail text;
			// a missing originalValues map throws NullPointerException here, outside the
			// per-record try.
			String detailedMessage = (String)originalValues.get(barCodeData);
			boolean storeDontExists = false;
				
				try{
					if (!(barCodeData != null))throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
					validateRequiredField(detailedMessage , barCodeData);
						
					IItem item = itemDAO.findByCode(barCodeData.getItemCode());
					if(item != null){
						// The store lookup runs even with no store code; the check below then
						// passes and this lookup's result is stored as is.
						Store store = retailObjectDAO.findStoreByCode(barCodeData.getStoreCode());
						// a store code that is given must match an existing store
						storeDontExists =  (!(barCodeData.getStoreCode() == null || (barCodeData.getStoreCode() != null && store != null)));
						if(!storeDontExists){
							// Matching is by barcode string alone, so an existing barcode is moved
							// to this record's item and store.
							Barcode barcode = barcodeDAO.findByCode(barCodeData.getBarcode());
							PersistenceComponent.getPersistenceManager().begin();
							try {
								if(barcode != null) {
									setAliasValues(barCodeData, item, store, barcode);
									barcodeDAO.update(barcode);
								} else {
									barcode = new Barcode();
									setAliasValues(barCodeData, item, store, barcode);
									barcodeDAO.create(barcode);
								}
								PersistenceComponent.getPersistenceManager().commit();
							} catch (Exception e) {
								// Any failure inside the transaction is rolled back and rewrapped
								// as persistence-failed, then logged and captured by the outer
								// catch.
								PersistenceComponent.getPersistenceManager().rollback();
								throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED ,e);								
							}
						} else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.STORE")).arg(barCodeData.getStoreCode());
					} else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(barCodeData.getItemCode());
					
				} catch (PersistenceException e) {
					// Only code outside the inner try, namely the lookups and begin(), reaches
					// this catch.
					BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);	
					saveServiceError(bcEx, detailedMessage);
					bcexceptions.capture(bcEx);
				} catch (BcException e) {	
					saveServiceError(e, detailedMessage);	
					bcexceptions.capture(e);
				}
			
		}	    
		// Example: of three records, if the second names an unknown item, the first and third stay
		// committed, the second is logged, and then this throws.
		if(bcexceptions.thrown()) throw bcexceptions.get();				
	}	
	
	/**
	 * Logs under the alias process id, name and method, and returns the same exception so it can
	 * be thrown in one expression.
	 */
	private BcException saveServiceError(BcException e, String detailedMessage){
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()),e.getMessage(),null, ServiceConstant.ALIAS_SERVICE_PROCESS_ID, ServiceConstant.ALIAS_SERVICE_PROCESS_NAME, ServiceConstant.ALIAS_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
		return e;
		
	}
	
	
	/**
	 * Blank means null or whitespace only; itemCode is checked first, so a record missing both
	 * reports itemCode.
	 */
	private void validateRequiredField(String detailedMessage , BarCodeData barCodeData){
		if (barCodeData.getItemCode() == null || barCodeData.getItemCode().trim().equals("")) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemCode");
		if (barCodeData.getBarcode() == null || barCodeData.getBarcode().trim().equals("")) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("barcode");
	}
	
	/**
	 * Every field is overwritten, so on update a null description in the input clears the stored
	 * one.
	 */
	protected void setAliasValues(BarCodeData barCodeData, IItem item, Store store, Barcode barcode) {
		barcode.setBarcode(barCodeData.getBarcode());
		barcode.setDescription(barCodeData.getDescription());
		barcode.setItem(item);
		barcode.setStore(store);
		barcode.setUnits(barCodeData.getUnits() != null ? barCodeData.getUnits() : DEFAULT_UNITS);
	} 
}
