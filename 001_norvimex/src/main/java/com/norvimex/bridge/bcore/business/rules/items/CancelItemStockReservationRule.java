/*
 * Cancels a stock reservation by looking up its reserved journal entry by code, writing a
 * cancelling journal entry with type "C" for the quantity given in the context, and updating the
 * inventory item the reservation was taken from. The inventory item is found through the item,
 * store, location, revenue center and inventory state recorded on the original entry. When that
 * entry carries a serialized unit code, the unit's reserved count is cleared as well. Missing
 * entries or items end in a GENERIC_NOT_FOUND business exception, and persistence errors are
 * wrapped as SERVICE_PERSISTENCE_FAILED. On success the cancelling entry is left in the context
 * under "itemReservedJournalEntry".
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemReservedJournalEntryDAO;
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemReservedJournalEntry;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Cancels an Item Stock Reservation
 *
 */
public class CancelItemStockReservationRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(CancelItemStockReservationRule.class);


    /**
     * Validate context and cancel the reservation it refers to.
     */
    @Override
    protected String doIt(Context context) {

        // Validate context fields
        new ContextAssertions(context)
                .mandatory("stockReservationID", String.class)
                .mandatory("stockReservationStoreCode", String.class)
                .mandatory("itemQty", DecimalNumber.class)
                .optional("serializedUnitCode", String.class);

        logger.debug("CancelItemStockReservationRule");

        // Find Item Reserved Journal Entry that corresponds to this StockReservation
        String inventoryReservationCode = (String)context.get("stockReservationID");
        // Passed as the last argument of the inventory item lookup and echoed in both not-found
        // messages below.
        Boolean lookForDisabled = false;
        IItemReservedJournalEntryDAO itemReservedJournalEntryDAO = (IItemReservedJournalEntryDAO) DaoFactory.create(IItemReservedJournalEntryDAO.class);
        // The stockReservationID from the context is used as the reservation's code; a null result
        // takes the else branch at the end and throws GENERIC_NOT_FOUND carrying that code.
        ItemReservedJournalEntry itemReservedJournalEntryReserved = itemReservedJournalEntryDAO.findByCode(inventoryReservationCode);

        // If exists we create Item Reserved Journal Entry Cancel and update InventoryItem
        if (itemReservedJournalEntryReserved != null)
        {
            // The cancelled quantity comes from the context, not from the stored entry, so the
            // caller decides how much is released.
            DecimalNumber reservedQuantity = (DecimalNumber)context.get("itemQty");
            // Built from the reserved entry with type code "C" and the cancelled quantity; it is
            // only persisted once the inventory item has been found.
            ItemReservedJournalEntry itemReservedJournalEntryCanceled = new ItemReservedJournalEntry(itemReservedJournalEntryReserved, "C", reservedQuantity);

            IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(IInventoryItemDAO.class);
            // The item is located with the source coordinates stored on the reservation entry
            // rather than values from the context, so the cancellation acts on the same stock row
            // the reservation was recorded against.
            InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItemByCode(itemReservedJournalEntryReserved.getItemCode(), 
                                                                                        itemReservedJournalEntryReserved.getSourceStoreCode(), 
                                                                                        itemReservedJournalEntryReserved.getSourceLocationCode(), 
                                                                                        itemReservedJournalEntryReserved.getSourceRevenueCenterCode(), 
                                                                                        itemReservedJournalEntryReserved.getSourceItemInventoryStateCode(), 
                                                                                        lookForDisabled);
            if (inventoryItem != null) {
                // Any failure while writing the cancel entry or updating the inventory item is
                // rethrown as SERVICE_PERSISTENCE_FAILED with the cause attached.
                try
                {
                    logger.debug("Create new Item Reserved Journal Entry Canceled");
                    itemReservedJournalEntryDAO.create(itemReservedJournalEntryCanceled);
                    logger.debug("Sustract reservation quantity to InventoryItem");
                    // The journal entry is created before the item's reserved count is changed and
                    // saved; the two writes are separate DAO calls.
                    inventoryItem.substractReservedUnitCount(reservedQuantity);
                    inventoryItemDAO.update(inventoryItem);

                    // Exposes the cancel entry to later rules sharing this context; it is set only
                    // after both writes return without error.
                    context.put("itemReservedJournalEntry", itemReservedJournalEntryCanceled);
                }
                catch (Exception ex)
                {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
                }
            } else {
                // Reached when no inventory item matches the reservation's source coordinates; the
                // message lists those coordinates, the serialized unit code and the lookup flag.
                throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND)
                                        .arg(Messages.get("error.service.entity.INVENTORY_ITEM"))
                                        .arg("ItemCode: " + itemReservedJournalEntryReserved.getItemCode() +
                                            ", StoreCode: " + itemReservedJournalEntryReserved.getSourceStoreCode() +
                                            ", LocationCode: " + itemReservedJournalEntryReserved.getSourceLocationCode() +
                                            ", RevenueCenterCode: " + itemReservedJournalEntryReserved.getSourceRevenueCenterCode() +
                                            ", ItemInventoryStateCode: " + itemReservedJournalEntryReserved.getSourceItemInventoryStateCode() +
                                            ", SerializedUnitCode: " + itemReservedJournalEntryReserved.getSerializedUnitCode() +
                                            " y lookForDisabled: " + lookForDisabled);
            }

            // Taken from the stored reservation entry; a null or empty code means the reservation
            // had no serialized unit and the block below does nothing.
            String serializedUnitCode = itemReservedJournalEntryReserved.getSerializedUnitCode();
            ISerializedUnitDAO serializedUnitDAO = null;
            SerializedUnit serializedUnit = null;
            try 
            {
                if ((serializedUnitCode != null) && (!serializedUnitCode.equals(""))) {
                    if ((inventoryItem != null) && (inventoryItem.getId() != null)) {
                        serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);
                        // The unit is matched by both its code and the id of the inventory item
                        // found above, so a unit with the same code under another inventory item
                        // is not picked.
                        serializedUnit = serializedUnitDAO.findByCodeAndItemInventoryId(serializedUnitCode, inventoryItem.getId());
                        // When the unit is missing, the cancelled quantity is added back to the
                        // inventory item and saved before throwing, reversing the subtraction made
                        // above.
                        if (serializedUnit == null) {
                            // Si no encuentra el Serialized Unit ajuste el InventoryItem y arroja error
                            inventoryItem.addReservedUnitCount(reservedQuantity);
                            inventoryItemDAO.update(inventoryItem);

                            throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND)
                                    .arg(Messages.get("error.service.entity.ITEM_SERIALIZED_INVENTORY_STATE"))
                                    .arg("ItemCode: " + itemReservedJournalEntryReserved.getItemCode() +
                                        ", StoreCode: " + itemReservedJournalEntryReserved.getSourceStoreCode() +
                                        ", LocationCode: " + itemReservedJournalEntryReserved.getSourceLocationCode() +
                                        ", RevenueCenterCode: " + itemReservedJournalEntryReserved.getSourceRevenueCenterCode() +
                                        ", ItemInventoryStateCode: " + itemReservedJournalEntryReserved.getSourceItemInventoryStateCode() +
                                        ", SerializedUnitCode: " + itemReservedJournalEntryReserved.getSerializedUnitCode() +
                                        " y lookForDisabled: " + lookForDisabled);
                        }
                        // Clear the reserved count
                        serializedUnit.setReservedUnitCount(DecimalNumber.ZERO);
                        // The reserved count is reset to zero outright rather than reduced,
                        // whatever quantity was cancelled.
                        serializedUnitDAO.update(serializedUnit);
                    }
                }
            }
            catch (Exception ex) 
            {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
            }
        } else {
            // If stockReservationID is not found throw Exception
            throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND)
                                        .arg(Messages.get("error.service.entity.ITEM_RESERVED_JOURNAL_ENTRY"))
                                        .arg(inventoryReservationCode);
        }
        // Reached only after a completed cancellation; every other path leaves by exception.
        return null;
    }
}
