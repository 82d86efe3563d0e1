/*
 * Creates or updates selling-price records for a list of items under one price-list number and
 * store, saving two records per item. createOrUpdate packs its arguments into an
 * ItemSellingPriceServiceData and validates its header fields. For each item it then resolves the
 * store, the existing BusinessUnitGroupItem and the item, copies prices and dates onto the item's
 * ItemSellingPrices, and saves both records in that item's own transaction. A failure rolls back
 * the open transaction, is logged through ErrorsManager with the item's original input text, and
 * is rethrown after the loop stops.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ItemSellingData;
import com.norvimex.bridge.bcore.business.representations.ItemSellingPriceServiceData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ItemSellingPricesService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBusinessGroupItemDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemSellingPriceDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.BusinessUnitGroupItem;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.ItemSellingPrices;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * createOrUpdate reads the "originalValues" map from the context returned by getContext(), so the
 * caller must place that map there before calling.
 */
public class ItemSellingPricesServiceImpl extends AbstractBCSTSService implements ItemSellingPricesService {
    
    /**
     * Stores and updates an item's retail price information. Time of price changes is stored.
     *
     * @param itemSellingPriceNumber
     * @param storeCode
     * @param effectiveDateTime
     * @param expirationDateTime
     * @param items
     * @throws Exception
     */
    public void createOrUpdate(Integer itemSellingPriceNumber, String storeCode, Date effectiveDateTime,
        Date expirationDateTime, List items) throws Exception {
        // The parameters are packed into one data object so the validation and price-copy helpers
        // share them; the expiration date defaulted later is written back into this object.
        ItemSellingPriceServiceData itemSellingPriceServiceData = new ItemSellingPriceServiceData();
        itemSellingPriceServiceData.setItems(items);
        itemSellingPriceServiceData.setEffectiveDateTime(effectiveDateTime);
        itemSellingPriceServiceData.setExpirationDateTime(expirationDateTime);
        itemSellingPriceServiceData.setItemSellingPriceNumber(itemSellingPriceNumber);
        itemSellingPriceServiceData.setStoreCode(storeCode);

        // Holds the exception from whichever catch block ran, so it is thrown only after rollback
        // and error logging are done.
        BcExceptions exceptions = new BcExceptions();
        // Holds the original input text of the item being processed; it stays null if the failure
        // happens before the loop, so the error log then has no detail.
        String detailedMessage = null;
        
        try {
            // Validate data received as parameter
            this.validateItemSellingPriceServiceData(itemSellingPriceServiceData);
            
            // Checked after header validation, so a request missing effectiveDateTime reports that
            // field rather than the empty list.
            if (itemSellingPriceServiceData.getItems()==null || itemSellingPriceServiceData.getItems().isEmpty()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST);             
            }
                
            // Maps each ItemSellingData to the raw text it was built from; it is used only to
            // enrich error logs.
            Map originalValues = (Map)this.getContext().get("originalValues");
            
            // Get DAOs
			IBusinessGroupItemDAO businessGroupItemDAO = (IBusinessGroupItemDAO) DaoFactory.create(IBusinessGroupItemDAO.class);
			IItemSellingPriceDAO itemSellingPriceDAO = (IItemSellingPriceDAO) DaoFactory.create(IItemSellingPriceDAO.class);
			IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
			IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);

            // Default store for items whose own store code finds no store; it is looked up once,
            // before the loop.
            Store store = storeDAO.getStoreByCode(itemSellingPriceServiceData.getStoreCode());
            
            for(Iterator i = itemSellingPriceServiceData.getItems().iterator();i.hasNext();) {
                //Aqui obtengo el dato original
                ItemSellingData itemSellingData = (ItemSellingData)i.next();
                // Read before the item's validation so that any failure raised for this item is
                // logged with this item's original text.
                detailedMessage = (String)originalValues.get(itemSellingData);

                if(itemSellingData == null)
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                // Validate that all required fields have been received
                this.validateRequiredField(itemSellingData);
                
                // Get store (if not received then get default store)
                Store itemStore = storeDAO.getStoreByCode(itemSellingData.getStoreCode());
                // Example: if the item's store code "S2" finds no store, the lookup returns null
                // and the item is priced for the header store instead.
                if (itemStore == null) {
                    itemStore = store;
                }
                
                // Get business unit group item
                BusinessUnitGroupItem businessUnitGroupItem = businessGroupItemDAO.findBySellingPriceAndItem(
                    itemSellingPriceServiceData.getItemSellingPriceNumber(), 
                    itemSellingData.getItemCode());
                // No existing row for this price-list number and item code means a new link is
                // built; its null group ID later routes it to create instead of update.
                if (businessUnitGroupItem == null) {
                    businessUnitGroupItem = new BusinessUnitGroupItem();
                }
                // A new link, or a found link without prices, gets a fresh ItemSellingPrices whose
                // null ID makes it be created below.
                if (businessUnitGroupItem.getItemSellingPrices()==null) {
                    businessUnitGroupItem.setItemSellingPrices(new ItemSellingPrices());
                }
                
                // Set dates to default values if not received
                if (itemSellingPriceServiceData.getExpirationDateTime()==null) {
                    // Calendar starts at the current moment and only the year changes, so the
                    // default expiry keeps today's month, day and time in the year 2199. Because
                    // it is written into the shared data object, it is set on the first item and
                    // reused for the rest.
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    cal.set(java.util.Calendar.YEAR,2199);
                    itemSellingPriceServiceData.setExpirationDateTime(cal.getTime());
                }
                
                // Load item
                IItem item = itemDAO.findByCode(itemSellingData.getItemCode());
                // An unknown item code ends the whole loop; items committed in earlier iterations
                // stay saved.
                if (item == null) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_NOT_FOUND)
                        .arg(Messages.get("error.service.entity.ITEM"));
                }
                businessUnitGroupItem.setItem(item);
                businessUnitGroupItem.setEffectiveDateTime(itemSellingPriceServiceData.getEffectiveDateTime());
                businessUnitGroupItem.setExpirationDateTime(itemSellingPriceServiceData.getExpirationDateTime());
                businessUnitGroupItem.setSellingPriceListNumber(itemSellingPriceServiceData.getItemSellingPriceNumber());
                businessUnitGroupItem.setStore(itemStore);
                
                // Prices are copied after the link fields, so the ItemSellingPrices carries the
                // same effective date and the same, possibly defaulted, expiration date.
                this.setItemSellingPriceValues(itemSellingData, businessUnitGroupItem.getItemSellingPrices(), itemSellingPriceServiceData);                
                // Persist data
                PersistenceComponent.getPersistenceManager().begin();
                // The price row is saved before the link row, so a new price row exists before the
                // link that references it is written.
                if (businessUnitGroupItem.getItemSellingPrices().getItemSellingPricesID()==null) {
                    itemSellingPriceDAO.create(businessUnitGroupItem.getItemSellingPrices());
                }
                else {
                    itemSellingPriceDAO.update(businessUnitGroupItem.getItemSellingPrices());
                }
                // Whether the link exists is judged by its group ID, while the price row is judged
                // by its own ID.
                if (businessUnitGroupItem.getBusinessUnitGroupID()!=null) {
                    businessGroupItemDAO.update(businessUnitGroupItem);
                }
                else {
                    businessGroupItemDAO.create(businessUnitGroupItem);
                }
                PersistenceComponent.getPersistenceManager().commit();
            }      
        }
        catch(BcBusinessException bbe) {
            // Only the current item's uncommitted work is undone; items committed in earlier
            // iterations remain.
            PersistenceComponent.getPersistenceManager().rollback();
            this.saveServiceError(bbe,detailedMessage);
            exceptions.capture(bbe);
        }
        catch(PersistenceException e){
            PersistenceComponent.getPersistenceManager().rollback();
            // Persistence failures are wrapped under SERVICE_PERSISTENCE_FAILED so the log carries
            // a business error code along with the cause.
            BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e); 
            this.saveServiceError(bcEx,detailedMessage);
            exceptions.capture(bcEx);
        }
        catch (Exception e) {            
            PersistenceComponent.getPersistenceManager().rollback();
            // Any other exception, including runtime ones from the DAOs, is logged under
            // UNKNOWN_SERVICE_ERROR.
            BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.UNKNOWN_SERVICE_ERROR, e); 
            this.saveServiceError(bcEx,detailedMessage);
            exceptions.capture(e);
        }        
        // The caller sees at most one exception, because the first failure leaves the loop.
        if (exceptions.thrown()) {
            throw exceptions.get();
        }
    }   

    /**
     * Per-item check: the item code must be non-blank, so a code of only spaces counts as missing,
     * and both current and permanent prices must be present. The type code and manufacturer price
     * are optional.
     */
    private void validateRequiredField(ItemSellingData itemSellingData) {

        if (itemSellingData.getItemCode()==null || itemSellingData.getItemCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
                .arg("itemCode");
        }

        if (itemSellingData.getCurrentSaleUnitRetailPriceAmount()==null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
                .arg("currentSaleUnitRetailPriceAmount");
        }
        if (itemSellingData.getPermanentSaleUnitRetailPriceAmount()==null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
                .arg("permanentSaleUnitRetailPriceAmount");
        }
        
    }
    
    /**
     * Save the service error information and his detailed message.
     * @param e Exception to store information of the error. 
     * @param detailedMessage Detailed value of the receive error.
     */
    private void saveServiceError(BcException e, String detailedMessage ) {
        // Merges the exception with the item's original text before storing it; reassigning the
        // parameter does not change the caller's variable.
        detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
        // Logged with the price service's process ID, process name and createOrUpdate method
        // constants, with e.getCode() boxed into an Integer.
        ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()), e.getMessage(), null,
            ServiceConstant.ITEM_SELLING_PRICES_SERVICE_PROCESS_ID,
            ServiceConstant.ITEM_SELLING_PRICES_SERVICE_PROCESS_NAME, 
            ServiceConstant.ITEM_SELLING_PRICES_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, 
                detailedMessage, e.getStackTrace());        
    }
    
    /**
     * Validates that ItemSellingPriceServiceData object is not null and all
     * required fields are not null
     * 
     * @param itemSellingPriceServiceData
     */
    private void validateItemSellingPriceServiceData(
        ItemSellingPriceServiceData itemSellingPriceServiceData) {
        // Validate data received as parameter
        if (itemSellingPriceServiceData == null) {
            throw BcBusinessExceptionFactory.create(
                    ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg(
                    "itemSellingPriceServiceData");
        }
        // The expiration date is not required here; a null one gets the 2199 default inside the
        // loop.
        if (itemSellingPriceServiceData.getEffectiveDateTime() == null) {
            throw BcBusinessExceptionFactory.create(
                    ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg(
                    "effectiveDateTime");
        }
        if (itemSellingPriceServiceData.getItemSellingPriceNumber() == null) {
            throw BcBusinessExceptionFactory.create(
                    ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg(
                    "itemSellingPriceNumber");
        }

    }    
   
    /**
     * Copies the item's amounts and type code, plus the header dates, onto the price entity.
     * Current and permanent prices share the header effective date, while only the current price
     * gets an expiration date.
     */
    private void setItemSellingPriceValues(ItemSellingData itemSellingPriceData,
        ItemSellingPrices itemSellingPrice, ItemSellingPriceServiceData itemSellingPriceServiceData) {
        
       	itemSellingPrice.setCurrentSaleUnitRetailPriceAmount(itemSellingPriceData.getCurrentSaleUnitRetailPriceAmount());
    	itemSellingPrice.setPermanentSaleUnitRetailPriceAmount(itemSellingPriceData.getPermanentSaleUnitRetailPriceAmount());
        itemSellingPrice.setCurrentSaleUnitRetailPriceEffectiveDate(itemSellingPriceServiceData.getEffectiveDateTime());
        itemSellingPrice.setCurrentSaleUnitRetailPriceExpirationDate(itemSellingPriceServiceData
				.getExpirationDateTime());
        itemSellingPrice.setPermanentRetailPriceEffectiveDate(itemSellingPriceServiceData.getEffectiveDateTime());    
 
	    itemSellingPrice.setCurrentSaleUnitRetailPriceTypeCode(itemSellingPriceData.getCurrentSaleUnitRetailPriceTypeCode());
        
        // Set manufacturer suggested retial price if received, otherwise set it to zero
        if (itemSellingPriceData.getManufacturerSaleUnitRecommendedRetailPriceAmount()!=null) {
            itemSellingPrice.setManufacturerSaleUnitRecommendedRetailPriceAmount(
                itemSellingPriceData.getManufacturerSaleUnitRecommendedRetailPriceAmount());
        }
        else {
            itemSellingPrice.setManufacturerSaleUnitRecommendedRetailPriceAmount(
                DecimalNumber.ZERO);
        }
    }
}
