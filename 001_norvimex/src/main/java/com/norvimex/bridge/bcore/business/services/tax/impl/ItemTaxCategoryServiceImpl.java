/*
 * Stores item tax categories received as a batch, updating the stored category whose code matches
 * each record or creating one when none does. createOrUpdate validates each record, copies its
 * fields onto the entity and commits it in a transaction of its own, so one bad record does not
 * stop the rest. Each failure is logged with the record's original XML, looked up in the context's
 * "originalValues" map, and collected, and all collected failures are thrown together after the
 * loop.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ItemTaxCategoryData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.ItemTaxCategoryService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ItemTaxCategoryServiceImpl extends AbstractBCSTSService implements ItemTaxCategoryService {


    /**
     * Items are handled in list order, and earlier commits survive later failures. With three
     * items where the second lacks a name, the first and third are saved, the second is logged,
     * and the collected error is thrown once the loop ends.
     */
    public void createOrUpdate(ArrayList itemTaxCategoryList) throws Exception {

        // A null or empty list is logged without XML and thrown at once rather than collected.
        if (itemTaxCategoryList == null || itemTaxCategoryList.isEmpty()) {
            throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }

        Map originalValues = (Map) this.getContext().get("originalValues");

        ITaxDAO iTaxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);

        //Process per every item received.
        BcExceptions exceptions = new BcExceptions();
        for (Iterator iterator = itemTaxCategoryList.iterator(); iterator.hasNext(); ) {
            ItemTaxCategoryData itemTaxCategoryData = (ItemTaxCategoryData) iterator.next();
            // The map is keyed by the data object itself; an item without an entry is still
            // processed, and its error records carry a null XML.
            String xmlRepresentation = (String) originalValues.get(itemTaxCategoryData);
            try {
                if (itemTaxCategoryData != null) {
                    // Validation comes before the lookup and before the transaction opens, so a
                    // record missing its code or name never reaches the database.
                    validateRequiredField(xmlRepresentation, itemTaxCategoryData);

                    ItemTaxCategory itemTaxCategory = iTaxDAO.findItemTaxCategoryByCode(itemTaxCategoryData.getItemTaxCategoryCode());
                    //Open transaction
                    PersistenceComponent.getPersistenceManager().begin();
                    try {
                        if (itemTaxCategory != null) {
                            //Update values for the object found.
                            setTaxJurisdictionTaxTypeValues(itemTaxCategoryData, itemTaxCategory);
                            //Update.
                            iTaxDAO.update(itemTaxCategory);
                        } else {
                            //Create a new one with the values received.
                            itemTaxCategory = new ItemTaxCategory();
                            setTaxJurisdictionTaxTypeValues(itemTaxCategoryData, itemTaxCategory);
                            //Save the item tax categories

                            iTaxDAO.create(itemTaxCategory);
                        }
                        //Commit transaction
                        PersistenceComponent.getPersistenceManager().commit();
                    } catch (Exception e) {
                        //Rollback transaction
                        PersistenceComponent.getPersistenceManager().rollback();
                        // Any failure from update, create or commit is rolled back and rewrapped
                        // as a persistence failure, which the BcException handler below then logs
                        // and collects.
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    }
                } else {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                }
            } catch (PersistenceException e) {
                // Only a PersistenceException raised outside the inner block lands here: from the
                // lookup, from begin, or from rollback itself.
                BcException bcEx = BcBusinessExceptionFactory.create(
                        ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                this.saveServiceError(bcEx, xmlRepresentation);
                exceptions.capture(bcEx);
            } catch (BcException e) {
                this.saveServiceError(e, xmlRepresentation);
                exceptions.capture(e);
            }
        }
        if (exceptions.thrown()) {
            throw exceptions.get();
        }
    }

    /**
     * Logs under this service's process constants and returns the same exception, so a caller can
     * log and throw in one expression.
     */
    private BcException saveServiceError(BcException exception, String xmlRepresentation) {

        // What gets stored is this detailed message built from the exception and the XML.
        xmlRepresentation = ErrorsManager.getDetailedMessage(exception, xmlRepresentation);

        ErrorsManager.getInstance().createForServerRest(
                new Integer(exception.getCode()),
                exception.getMessage(),
                null,
                ServiceConstant.ITEM_TAX_CTG_SERVICE_PROCESS_ID,
                ServiceConstant.ITEM_TAX_CTG_SERVICE_PROCESS_NAME,
                ServiceConstant.ITEM_TAX_CTG_SERVICE_CREATE_OR_UPDATE_METHOD,
                null,
                null,
                Boolean.TRUE,
                xmlRepresentation,
                exception.getStackTrace()
        );

        return exception;
    }

    /**
     * Stops at the first missing field, so a record lacking both code and name reports only
     * itemTaxCategoryCode; a value made only of whitespace counts as missing.
     */
    private void validateRequiredField(String xmlRepresentation, ItemTaxCategoryData itemTaxCategoryData) {
        if ((itemTaxCategoryData.getItemTaxCategoryCode() == null) || itemTaxCategoryData.getItemTaxCategoryCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemTaxCategoryCode");
        }
        if ((itemTaxCategoryData.getItemTaxCategoryName() == null) || itemTaxCategoryData.getItemTaxCategoryName().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("itemTaxCategoryName");
        }
    }

    /**
     * Only code and name are copied; nothing else on the entity is set here, on update or on
     * create.
     */
    private void setTaxJurisdictionTaxTypeValues(ItemTaxCategoryData itemTaxCategoryData, ItemTaxCategory itemTaxCategory) {
        itemTaxCategory.setCode(itemTaxCategoryData.getItemTaxCategoryCode());
        itemTaxCategory.setName(itemTaxCategoryData.getItemTaxCategoryName());
    }
}
