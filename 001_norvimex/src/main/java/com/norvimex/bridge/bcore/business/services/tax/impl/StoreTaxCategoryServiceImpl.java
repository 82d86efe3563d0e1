/*
 * Stores store tax categories received as a batch, matching each record to a stored category by
 * its code and updating it, or creating a new category when no match exists. Records are checked
 * for a non-blank code and name, copied onto the entity and committed one at a time, each in its
 * own transaction. Failures are logged with the record's original XML from the context's
 * "originalValues" map and collected, then thrown as one after the last record.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.StoreTaxCategoryData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.StoreTaxCategoryService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.StoreTaxCategory;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StoreTaxCategoryServiceImpl extends AbstractBCSTSService implements StoreTaxCategoryService {


    /**
     * The list is iterated once in order, and success for one record does not depend on any other.
     * A thrown exception means at least one record failed, while others may already be saved.
     */
    public void createOrUpdate(ArrayList storeTaxCategoryList) throws Exception {

        if (storeTaxCategoryList == null || storeTaxCategoryList.isEmpty()) {
            throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }

        // Read once for the whole batch; each record's XML is then looked up in it by the data
        // object.
        Map originalValues = (Map) this.getContext().get("originalValues");

        // One DAO instance serves lookup, update and create for every record in the batch.
        ITaxDAO iTaxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);

        //Process per every item received.
        BcExceptions exceptions = new BcExceptions();
        for (Iterator iterator = storeTaxCategoryList.iterator(); iterator.hasNext(); ) {
            StoreTaxCategoryData storeTaxCategoryData = (StoreTaxCategoryData) iterator.next();
            String xmlRepresentation = (String) originalValues.get(storeTaxCategoryData);
            try {
                if (storeTaxCategoryData != null) {
                    // Runs before the lookup, so a record with a blank code never triggers a
                    // query.
                    validateRequiredField(xmlRepresentation, storeTaxCategoryData);

                    StoreTaxCategory storeTaxCategory = iTaxDAO.findStoreTaxCategoryByCode(storeTaxCategoryData.getStoreTaxCategoryCode());
                    //Open transaction
                    PersistenceComponent.getPersistenceManager().begin();
                    try {
                        // The lookup result picks the branch: a found entity is overwritten in
                        // place and updated, and a missing one is built from scratch and created,
                        // with the same field copy either way.
                        if (storeTaxCategory != null) {
                            //Update values for the object found.
                            setStoreTaxCategoryValues(storeTaxCategoryData, storeTaxCategory);
                            //Update.
                            iTaxDAO.update(storeTaxCategory);
                        } else {
                            //Create a new one with the values received.
                            storeTaxCategory = new StoreTaxCategory();
                            setStoreTaxCategoryValues(storeTaxCategoryData, storeTaxCategory);
                            //Save the store tax categories
                            iTaxDAO.create(storeTaxCategory);
                        }
                        //Commit transaction
                        PersistenceComponent.getPersistenceManager().commit();
                    } catch (Exception e) {
                        //Rollback transaction
                        PersistenceComponent.getPersistenceManager().rollback();
                        // Rolls back first, then rewraps the cause as a persistence failure so the
                        // BcException handler below logs it against this record.
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    }
                } else {
                    // A null list entry becomes its own collected error, and the loop moves on to
                    // the next entry.
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                }
            } catch (PersistenceException e) {
                // Handles a PersistenceException from outside the inner block, that is from the
                // lookup, from begin or from rollback, giving it the same error code used inside.
                BcException bcEx = BcBusinessExceptionFactory.create(
                        ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                this.saveServiceError(bcEx, xmlRepresentation);
                exceptions.capture(bcEx);
            } catch (BcException e) {
                this.saveServiceError(e, xmlRepresentation);
                exceptions.capture(e);
            }
        }
        // Runs only after the loop, so every record has been attempted before the caller sees any
        // error.
        if (exceptions.thrown()) {
            throw exceptions.get();
        }
    }

    /**
     * Logs under this service's process constants and returns the exception unchanged for
     * rethrowing.
     */
    private BcException saveServiceError(BcException exception, String xmlRepresentation) {

        // The stored text is a detailed message built from the exception and the XML, not the XML
        // alone.
        xmlRepresentation = ErrorsManager.getDetailedMessage(exception, xmlRepresentation);

        ErrorsManager.getInstance().createForServerRest(
                new Integer(exception.getCode()),
                exception.getMessage(),
                null,
                ServiceConstant.STORE_TAX_CTG_SERVICE_PROCESS_ID,
                ServiceConstant.STORE_TAX_CTG_SERVICE_PROCESS_NAME,
                ServiceConstant.STORE_TAX_CTG_SERVICE_CREATE_OR_UPDATE_METHOD,
                null,
                null,
                Boolean.TRUE,
                xmlRepresentation,
                exception.getStackTrace()
        );

        return exception;
    }

    /**
     * Name is checked only when code passes, so a record missing both reports
     * storeTaxCategoryCode; whitespace-only values fail too.
     */
    private void validateRequiredField(String xmlRepresentation, StoreTaxCategoryData storeTaxCategoryData) {
        if ((storeTaxCategoryData.getStoreTaxCategoryCode() == null) || storeTaxCategoryData.getStoreTaxCategoryCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("storeTaxCategoryCode");
        }
        if ((storeTaxCategoryData.getStoreTaxCategoryName() == null) || storeTaxCategoryData.getStoreTaxCategoryName().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("storeTaxCategoryName");
        }
    }


    /**
     * Copies code and name, the same two fields checked above; no other entity field is set here.
     */
    private void setStoreTaxCategoryValues(StoreTaxCategoryData storeTaxCategoryData, StoreTaxCategory storeTaxCategory) {
        storeTaxCategory.setCode(storeTaxCategoryData.getStoreTaxCategoryCode());
        storeTaxCategory.setName(storeTaxCategoryData.getStoreTaxCategoryName());
    }

}
