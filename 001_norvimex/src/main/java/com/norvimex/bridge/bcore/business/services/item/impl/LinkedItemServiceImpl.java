/*
 * Creates or updates the links between a kit item and its component items from a batch of
 * LinkedItemData. createOrUpdate handles each element on its own: it validates both codes, loads
 * both items through one IItemDAO, then replaces or adds the matching LinkedItem in the kit's
 * collection and saves the kit in its own transaction. A failing element is logged through
 * saveServiceError and collected, and the loop moves on. Once every element has been tried, any
 * collected failures are thrown together, so elements committed earlier stay saved.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.LinkedItemData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.LinkedItemService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class LinkedItemServiceImpl extends AbstractBCSTSService implements LinkedItemService {
    public LinkedItemServiceImpl() {
    }

    /**
     * Raises SERVICE_EMPTY_LIST, logged with no detail, when the list is null or empty; otherwise
     * each element is processed independently as described above.
     */
    public void createOrUpdate(ArrayList linkedItemsList) throws Exception {
        if (linkedItemsList != null && !linkedItemsList.isEmpty()) {
            // The context map is keyed by the data object itself and yields the text received for
            // that element; it is only used as the detail of logged errors.
            Map originalValues = (Map)this.getContext().get("originalValues");
            // The DAO interface Class is resolved on the first call and kept in the static field
            // for later calls.
            IItemDAO itemDAO = (IItemDAO)DaoFactory.create(iItemDAOClass == null ? (iItemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IItemDAO")) : iItemDAOClass);
            // Collects each element's failure instead of throwing at once, so one bad element does
            // not stop the rest of the batch.
            BcExceptions exceptions = new BcExceptions();
            Iterator dataIterator = linkedItemsList.iterator();

            while(dataIterator.hasNext()) {
                LinkedItemData linkedItemData = (LinkedItemData)dataIterator.next();
                String receivedValue = (String)originalValues.get(linkedItemData);

                try {
                    if (linkedItemData == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                    }

                    this.validateRequiredField(receivedValue, linkedItemData);
                    // Both codes must resolve to existing items; either miss raises
                    // SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND with the code that failed.
                    IItem item = itemDAO.findByCode(linkedItemData.getItemCode());
                    if (item == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(linkedItemData.getItemCode());
                    }

                    IItem itemLinked = itemDAO.findByCode(linkedItemData.getLinkedItemCode());
                    if (itemLinked == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(linkedItemData.getLinkedItemCode());
                    }

                    LinkedItem linkedItem = null;
                    // Finds the kit's existing link whose component has the requested code and
                    // removes it, because setLinkedItemValues adds the link back to the collection
                    // after setting its fields.
                    Iterator iterator = item.getLinkedItems().iterator();

                    while(iterator.hasNext()) {
                        LinkedItem li = (LinkedItem)iterator.next();
                        if (li.getItem().getInternalCode().equals(linkedItemData.getLinkedItemCode())) {
                            linkedItem = li;
                            iterator.remove();
                            break;
                        }
                    }

                    // One transaction per element, so a later failure does not roll back elements
                    // already committed.
                    PersistenceComponent.getPersistenceManager().begin();

                    try {
                        if (linkedItem != null) {
                            this.setLinkedItemValues(linkedItemData, itemLinked, linkedItem, item);
                            itemDAO.update(item);
                        } else {
                            linkedItem = new LinkedItem();
                            this.setLinkedItemValues(linkedItemData, itemLinked, linkedItem, item);
                            // The kit item is updated through the DAO on this branch too, because
                            // the new link lives in the item's collection rather than being
                            // persisted on its own.
                            itemDAO.update(item);
                        }

                        PersistenceComponent.getPersistenceManager().commit();
                    } catch (Exception ex) {
                        PersistenceComponent.getPersistenceManager().rollback();
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
                    }
                } catch (PersistenceException e) {
                    BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    this.saveServiceError(bcEx, receivedValue);
                    exceptions.capture(bcEx);
                } catch (BcException e) {
                    this.saveServiceError(e, receivedValue);
                    exceptions.capture(e);
                }
            }

            // Reached only after every element has been tried; throws what BcExceptions holds for
            // the captured failures.
            if (exceptions.thrown()) {
                throw exceptions.get();
            }
        } else {
            throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }
    }

    /**
     * Records the error under the linked-item service's process id, name and method, then returns
     * the same exception so callers can log and throw it in one expression.
     */
    private BcException saveServiceError(BcException e, String detailedMessage) {
        detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
        ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()), e.getMessage(), null, ServiceConstant.LINKED_ITEM_SERVICE_PROCESS_ID, ServiceConstant.LINKED_ITEM_SERVICE_PROCESS_NAME, ServiceConstant.LINKED_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
        return e;
    }

    /**
     * The item code is checked before the linked item code, so when both are missing only
     * "itemCode" is reported; a code made only of spaces, such as "  ", counts as missing.
     */
    private void validateRequiredField(String receivedValue, LinkedItemData linkedItemData) {
        if (linkedItemData.getItemCode() == null || linkedItemData.getItemCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemCode");
        } else if (linkedItemData.getLinkedItemCode() == null || linkedItemData.getLinkedItemCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("linkedItemCode");
        }
    }

    /**
     * The LinkedItem points at the component through setItem and at the owning kit through setKit,
     * which is why the lookup loop above compares the code of getItem().
     */
    private void setLinkedItemValues(LinkedItemData linkedItemData, IItem itemLinked, LinkedItem linkedItem, IItem item) {
        linkedItem.setItem(itemLinked);
        linkedItem.setKit(item);
        linkedItem.setQuantity(linkedItemData.getQuantity());
        item.getLinkedItems().add(linkedItem);
    }

    /**
     * Lazily filled cache for the IItemDAO interface Class used by createOrUpdate.
     */
    static Class iItemDAOClass;

    // Resolves a DAO interface by name for DaoFactory.
    static Class loadClass(String className) {
        Class loaded;
        try {
            loaded = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes an Error that keeps it as the cause, so
            // callers need no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }

        return loaded;
    }
}
