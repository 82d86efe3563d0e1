/*
 * Upserts a batch of inventory item records, one transaction per entry, and creates a bare stock
 * record for an item that lacks one. For each entry it checks the required codes and resolves the
 * item, store, location, revenue center and inventory state. It then looks up an existing
 * inventory item by those references and updates it, or builds a new one. Failures are logged per
 * entry with that entry's legacy text and collected, so one bad entry does not stop the rest.
 * Entries committed before a failure stay committed, and the collected errors are thrown together
 * once the batch ends.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.InventoryItemData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.InventoryItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemInventoryStateDAO;
import com.norvimex.bridge.bcore.daos.ILocationDAO;
import com.norvimex.bridge.bcore.daos.IRetailObjectDAO;
import com.norvimex.bridge.bcore.daos.IRevenueCenterDAO;
import com.norvimex.bridge.bcore.daos.IStockItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.entities.StockItem;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Manage Inventory Items: create or update.
 */
public class InventoryItemServiceImpl extends AbstractBCSTSService implements InventoryItemService {

    /**
     * Holds no state of its own, so one instance keeps nothing between calls; every DAO is created
     * fresh inside each createOrUpdate call.
     */
    public InventoryItemServiceImpl() {
    }

    /**
     * Create or update multiple Inventory Items.
     * 
     * @param inventoryItemsList
     *            Inventory Item List with the information about the Inventory Items to create or update.
     * @throws Exception
     *             if an error occurs.
     */
    public void createOrUpdate(final ArrayList inventoryItemsList) throws Exception {
        // A null or empty batch is logged with no detail text and thrown at once, before any DAO
        // or context lookup happens.
        if (inventoryItemsList == null || inventoryItemsList.isEmpty()) {
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }

        // The context map is keyed by the very data objects in the list, so each entry's raw
        // legacy text can be fetched and attached to any error recorded for that entry.
        final Map<Object, String> originalValues = (Map<Object, String>) this.getContext().get("originalValues");

        // Create exception container
        final BcExceptions exceptions = new BcExceptions();
        // DAOs.

        final IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
        // All DAOs are created once per batch and shared by every entry in the loop below.
        final IStockItemDAO stockItemDAO = (IStockItemDAO) DaoFactory.create(IStockItemDAO.class);
        final IRetailObjectDAO retailObjectDAO = (IRetailObjectDAO) DaoFactory.create(IRetailObjectDAO.class);
        final ILocationDAO locationDAO = (ILocationDAO) DaoFactory.create(ILocationDAO.class);
        final IRevenueCenterDAO revenueCenterDAO = (IRevenueCenterDAO) DaoFactory.create(IRevenueCenterDAO.class);
        final IItemInventoryStateDAO itemInventoryStateDAO = (IItemInventoryStateDAO) DaoFactory
                .create(IItemInventoryStateDAO.class);
        final IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(IInventoryItemDAO.class);

        // For each Inventory Item
        for (Iterator iter = inventoryItemsList.iterator(); iter.hasNext();) {
            InventoryItemData inventoryItemData = (InventoryItemData) iter.next();
            InventoryItem inventoryItem = null;
            // Legacy Data
            final String originalData = originalValues.get(inventoryItemData);
            // Business and persistence failures for this entry are caught at the end of this
            // block, so the loop goes on to the next entry instead of aborting the batch.
            try {
                if (inventoryItemData != null) {
                    final String locationCode = inventoryItemData.getLocationCode();
                    // Only item, store and location codes are required; revenue center and
                    // inventory state codes may be blank and are resolved later with a fallback.
                    validateRequiredField(originalData, inventoryItemData);

                    final String itemCode = inventoryItemData.getItemCode();
                    final IItem item = itemDAO.findByCode(itemCode);
                    // Each mandatory reference must already exist; a missing one fails the entry
                    // with the entity label and the code that was not found, before any
                    // transaction starts.
                    if (item == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(
                                Messages.get("error.service.entity.ITEM")).arg(itemCode);
                    }

                    final String storeCode = inventoryItemData.getStoreCode();
                    final Store store = retailObjectDAO.findStoreByCode(storeCode);
                    if (store == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(
                                Messages.get("error.service.entity.STORE")).arg(storeCode);
                    }

                    final Location location = locationDAO.findByCode(locationCode);
                    if (location == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(
                                Messages.get("error.service.entity.LOCATION")).arg(locationCode);
                    }

                    final String revenueCenterCode = inventoryItemData.getRevenueCenterCode();
                    RevenueCenter revenueCenter = revenueCenterDAO.findByCode(revenueCenterCode);
                    // A non-blank code that matches nothing is an error, but a blank code is
                    // allowed and leads to the fallback below.
                    if (!StringUtils.isBlank(revenueCenterCode) && revenueCenter == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(
                                Messages.get("error.service.entity.REVENUE_CENTER")).arg(revenueCenterCode);
                    }
                    // When no revenue center was resolved, the one attached to the item's own
                    // location is used, so a blank code inherits the item's default.
                    if (revenueCenter == null) {
                        revenueCenter = item.getLocation().getRevenueCenter();
                    }

                    final String itemInventoryStateCode = inventoryItemData.getItemInventoryStateCode();
                    ItemInventoryState itemInventoryState = itemInventoryStateDAO.findByCode(itemInventoryStateCode);
                    if (!StringUtils.isBlank(itemInventoryStateCode) && itemInventoryState == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(
                                Messages.get("error.service.entity.ITEM_INVENTORY_STATE")).arg(itemInventoryStateCode);
                    }
                    // Same fallback as for the revenue center: with no state resolved, the state
                    // configured on the item's location is used.
                    if (itemInventoryState == null) {
                        itemInventoryState = item.getLocation().getItemInventoryState();
                    }

                    // find the InventoryItem by unique key.
                    inventoryItem = inventoryItemDAO.findByUniqueInventoryItem(item, store, location, revenueCenter,
                            itemInventoryState, location.isDisabled());

                    // The stock record is keyed by the item's internal code, not the incoming item
                    // code, and is read before the transaction so it can be created inside it if
                    // absent.
                    StockItem stockItem = stockItemDAO.findByCode(item.getInternalCode());

                    // Writes for this entry share one transaction, so a failure rolls back both
                    // the inventory item write and any new stock record together.
                    try {
                        // Begin transaction
                        PersistenceComponent.getPersistenceManager().begin();
                        // A match on the unique key means the existing record is overwritten with
                        // the incoming values; otherwise a new record is built from the same
                        // values.
                        if (inventoryItem != null) {
                            // then, is an updating
                            this.setInventoryItemValues(inventoryItemData, inventoryItem, item, store, location, revenueCenter,
                                    itemInventoryState);
                            inventoryItemDAO.update(inventoryItem);
                        } else {
                            // then, is a creation
                            inventoryItem = new InventoryItem();
                            this.setInventoryItemValues(inventoryItemData, inventoryItem, item, store, location, revenueCenter,
                                    itemInventoryState);
                            inventoryItemDAO.create(inventoryItem);
                        }
                        // If the stockItem doesn't exists.
                        if (stockItem == null) {
                            // create it.
                            stockItem = new StockItem();
                            // A new stock record carries only the item and both weight flags set
                            // to false; no other stock fields are filled here.
                            stockItem.setItem(item);
                            stockItem.setLooseWeight(Boolean.FALSE);
                            stockItem.setGainWeight(Boolean.FALSE);
                            stockItemDAO.create(stockItem);
                        }
                        // Commit transaction
                        PersistenceComponent.getPersistenceManager().commit();
                    } catch (Exception e) {
                        // Rollback transaction
                        PersistenceComponent.getPersistenceManager().rollback();
                        // Any failure inside the transaction, including a BcException, is rolled
                        // back and rewrapped as a persistence failure, then handled by the
                        // BcException catch below.
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    }
                }
            } catch (PersistenceException pe) {
                // Wrap error to custom BcException
                final BcException e = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
                // A PersistenceException reaching here was raised outside the inner transaction
                // block, such as from a lookup, so no rollback is needed.
                saveServiceError(e, originalData);
                exceptions.capture(e);
            } catch (BcException be) {
                saveServiceError(be, originalData);
                exceptions.capture(be);
            }
        }
        // Every entry has been attempted by now; the captured errors are thrown together only
        // after the whole batch has run.
        if (exceptions.thrown()) {
            throw exceptions.get();
        }
    }

    /**
     * Records the service error.
     * 
     * @param e
     *            BcException
     * @param detail
     *            Original Data
     * @return BcException
     */
    private BcException saveServiceError(BcException e, String detail) {
        // Logs the error with its numeric code, message, the given detail text and stack trace,
        // then returns the same exception so callers can write throw saveServiceError(...) in one
        // statement.
        Integer code;
        String message;
        code = new Integer(e.getCode());
        message = e.getMessage();
        // The detail text is passed through unchanged and may be null, as in the empty-list case.
        ErrorsManager.getInstance().createForServerRest(code, message, null, ServiceConstant.LOCATION_SERVICE_PROCESS_ID,
                ServiceConstant.LOCATION_SERVICE_PROCESS_NAME, ServiceConstant.LOCATION_SERVICE_CREATE_OR_UPDATE_METHOD,
                null, null, Boolean.TRUE, detail, e.getStackTrace());
        return e;
    }

    /**
     * Validates the data recives are completed.
     * 
     * @param originalData
     *            Legacy Data String
     * @param inventoryItemData
     *            Represetation Inventory Item Data Object
     */
    private void validateRequiredField(final String originalData, final InventoryItemData inventoryItemData) {
        // A code made only of spaces counts as missing, since it is trimmed before the empty
        // check; the first missing field found is the one reported.
        if (inventoryItemData.getItemCode() == null || inventoryItemData.getItemCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemCode");
        }

        if (inventoryItemData.getStoreCode() == null || inventoryItemData.getStoreCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("storeCode");
        }

        if (inventoryItemData.getLocationCode() == null || inventoryItemData.getLocationCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("locationCode");
        }
    }

    /**
     * Set the InventoryItem with the information had in the object representation InventoryItemData.
     * 
     * @param inventoryItemData
     *            Objecto gateway Inventory Item que tiene la informacion de un Inventory Item.
     * @param inventoryItem
     *            Objecto de negocio Inventory Item donde sera guardado el Objecto DTO Inventory Item
     */
    private void setInventoryItemValues(final InventoryItemData inventoryItemData, final InventoryItem inventoryItem, final IItem item,
            final Store store, final Location location, final RevenueCenter revenueCenter,
            final ItemInventoryState itemInventoryState) {
        // Copies the resolved references and every count onto the entity; the same method serves
        // both update and creation, so an update replaces every field instead of merging.
        inventoryItem.setId(inventoryItem.getId()); // don't change.
        inventoryItem.setItem(item);
        inventoryItem.setStore(store);
        inventoryItem.setLocation(location);
        inventoryItem.setRevenueCenter(revenueCenter);
        inventoryItem.setItemInventoryState(itemInventoryState);
        // Inventory data
        // If no beginning count was received, the current count is used.
        inventoryItem.setBeginningUnitCount(getValue(inventoryItemData.getBeginningUnitCount(), inventoryItemData.getCurrentUnitCount()));
        // The beginning count set just above falls back to the incoming current count and only
        // then to zero, so beginning null and current 5 stores 5 for both. Each remaining count
        // drops straight to DecimalNumber.ZERO when null.
        inventoryItem.setGrossSalesUnitCount(getValue(inventoryItemData.getGrossSalesUnitCount()));
        inventoryItem.setReturnUnitCount(getValue(inventoryItemData.getReturnUnitCount()));
        inventoryItem.setReceivedUnitCount(getValue(inventoryItemData.getReceivedUnitCount()));
        inventoryItem.setReturnToVendorUnitCount(getValue(inventoryItemData.getReturnToVendorUnitCount()));
        inventoryItem.setTransferInUnitCount(getValue(inventoryItemData.getTransferInUnitCount()));
        inventoryItem.setTransferOutUnitCount(getValue(inventoryItemData.getTransferOutUnitCount()));
        inventoryItem.setAdjustmentInUnitCount(getValue(inventoryItemData.getAdjustmentInUnitCount()));
        inventoryItem.setAdjustmentOutUnitCount(getValue(inventoryItemData.getAdjustmentOutUnitCount()));
        inventoryItem.setCurrentUnitCount(getValue(inventoryItemData.getCurrentUnitCount()));
        inventoryItem.setReservedUnitCount(getValue(inventoryItemData.getReservedUnitCount()));
    }

    /**
     * Gets the value if it isn't null or returns the default value.
     * 
     * @param value
     *            Contains the value to check if is null
     * @param defaultValue
     *            Contains the default value to take for return if the value parameter is null.
     * @return DecimalNumber
     */
    private DecimalNumber getValue(final DecimalNumber value, final DecimalNumber defaultValue) {
        // Returns the first non-null of value, defaultValue and DecimalNumber.ZERO, so a null
        // default still yields zero rather than null.
        if (value != null) {
            return value;
        } else {
            return getValue(defaultValue);
        }
    }

    /**
     * Gets a not null value or returns a zero value.
     * 
     * @param value
     *            to check if it is null.
     * @return DecimalNumber
     */
    private DecimalNumber getValue(final DecimalNumber value) {
        // Delegates to the two-argument form with ZERO as default; for null input, getValue(null,
        // ZERO) calls getValue(ZERO), which calls getValue(ZERO, ZERO) and returns ZERO.
        return getValue(value, DecimalNumber.ZERO);
    }
}
