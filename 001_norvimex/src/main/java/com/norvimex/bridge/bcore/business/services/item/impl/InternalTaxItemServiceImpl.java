/*
 * Sets per-item internal tax amounts from a batch of entries, each naming an item code, an
 * internal tax type code and an amount. Entries with neither a tax code nor an amount are skipped,
 * and the rest must name an existing item and tax type. The item's existing tax of that type is
 * reused or a new one is made, and the item is saved in its own transaction, so tax rows reach
 * storage only through the item update. Failures are logged through saveServiceError with the
 * entry's original text and captured, and the first captured error stops the batch.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.InternalTaxItemData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.InternalTaxItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class InternalTaxItemServiceImpl extends AbstractBCSTSService implements InternalTaxItemService {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.services.item.InternalTaxItemService#createOrUpdate(java.util.ArrayList)
	 */
	public void createOrUpdate(ArrayList internalTaxItemsList) throws Exception {
		if (internalTaxItemsList == null || internalTaxItemsList.isEmpty()){
			// A null or empty list is logged with no original value and thrown before any lookup.
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		
		Map <InternalTaxItemData, String> originalValues = (Map<InternalTaxItemData, String>) getContext().get("originalValues");
		
		IInternalTaxTypeDAO internalTaxTypeDAO = (IInternalTaxTypeDAO)DaoFactory.create(IInternalTaxTypeDAO.class);
		IItemDAO itemDAO = (IItemDAO)DaoFactory.create(IItemDAO.class);
		
		BcExceptions exceptions = new BcExceptions();
		
		for (Iterator iterator = internalTaxItemsList.iterator(); iterator.hasNext();) {
			InternalTaxItemData internalTaxItemData = (InternalTaxItemData) iterator.next();
			String original = originalValues.get(internalTaxItemData);
			try {
				if (internalTaxItemData == null)
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				
				// no internal tax given: this entry is skipped
				if ((internalTaxItemData.getInternalTaxCode() == null || internalTaxItemData.getInternalTaxCode().equals("")) &&
					internalTaxItemData.getAmount() == null)
					continue;
				
				// The skip test above uses equals without trim, so a tax code of "  " with a null
				// amount is not skipped and fails here with internalTaxCode missing.
				validateRequiredField(original, internalTaxItemData);
				
				IItem item = itemDAO.findByCode(internalTaxItemData.getItemCode());
				
				if (item == null)
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
						.arg(Messages.get("error.service.entity.ITEM"))
						.arg(internalTaxItemData.getItemCode());
				
				InternalTaxType internalTaxType = internalTaxTypeDAO.findByCode(internalTaxItemData.getInternalTaxCode());
				
				if (internalTaxType == null)
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
						.arg(Messages.get("error.service.entity.INTERNALTAXTYPE"))
						.arg(internalTaxItemData.getInternalTaxCode());
				
				InternalTax internalTax = null;
				// Searches the item's taxes for one whose type code matches. The first match is
				// removed from the collection and re-added by setInternalTaxItemValues, so it is
				// replaced rather than duplicated.
				for (Iterator internalTaxIterator = item.getInternalTaxes().iterator(); internalTaxIterator.hasNext();) {
					InternalTax itt = (InternalTax) internalTaxIterator.next();
					if (itt.getInternalTaxType().getCode().equals(internalTaxItemData.getInternalTaxCode())){
						internalTax = itt;
						internalTaxIterator.remove();
						break;
					}
				}
				
				PersistenceComponent.getPersistenceManager().begin();
				
				try {
					// Both branches save through the item update, and the new InternalTax gets no
					// save call of its own.
					if (internalTax != null) {	
						setInternalTaxItemValues(internalTaxItemData, internalTaxType, internalTax, item);
						itemDAO.update(item);
					} else {
						internalTax = new InternalTax();
						setInternalTaxItemValues(internalTaxItemData, internalTaxType, internalTax, item);
						itemDAO.update(item);
					}
					
					PersistenceComponent.getPersistenceManager().commit();
				} catch (Exception e) {
					// Rolls back this entry's transaction and rethrows as a persistence-failed
					// BcException for the outer catch.
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				}
				
			} catch (PersistenceException ex) {
				BcException bcex = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
				saveServiceError(bcex, original);
				exceptions.capture(bcex);
			} catch (BcException ex) {
				saveServiceError(ex, original);
				exceptions.capture(ex);
			}
			// This is checked inside the loop, so the first failing entry's error is thrown and
			// later entries are not processed.
			if (exceptions.thrown()) 
				throw exceptions.get();
		}
	}

	/**
	 * Logs with the internal-tax service's process identifiers and returns the exception so it can
	 * be thrown in one statement.
	 */
	private BcException saveServiceError(BcException bcex, String valueAsTypedObject) {
		valueAsTypedObject = ErrorsManager.getDetailedMessage(bcex, valueAsTypedObject);
		ErrorsManager.getInstance().createForServerRest(
				new Integer(bcex.getCode()), bcex.getMessage(), null,
				ServiceConstant.INTERNAL_TAX_ITEM_SERVICE_PROCESS_ID, ServiceConstant.INTERNAL_TAX_ITEM_SERVICE_PROCESS_NAME,
				ServiceConstant.INTERNAL_TAX_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD, null, null,
				Boolean.TRUE, valueAsTypedObject, bcex.getStackTrace());
		return bcex;
	}

	/**
	 * The checks run in the order itemCode, internalTaxCode, amount, and only the first missing
	 * field is reported. Codes made only of spaces count as missing.
	 */
	private void validateRequiredField(String object, InternalTaxItemData internalTaxItemData){
		if (internalTaxItemData.getItemCode() == null || internalTaxItemData.getItemCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemCode");

		if (internalTaxItemData.getInternalTaxCode() == null || internalTaxItemData.getInternalTaxCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("internalTaxCode");

		if (internalTaxItemData.getAmount() == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("amount");
	}


	/**
	 * Points the tax at its type and item, sets the amount and adds it to the item's collection.
	 * For an existing tax this restores the entry removed during the search.
	 */
	private void setInternalTaxItemValues(InternalTaxItemData internalTaxItemData, InternalTaxType internalTaxType, InternalTax internalTax, IItem item) {
		
		internalTax.setInternalTaxType(internalTaxType);
		internalTax.setItem(item);
		internalTax.setAmount(internalTaxItemData.getAmount());
		item.getInternalTaxes().add(internalTax);
	}
}
