/*
 * Stores tax intended-usage types received as a batch, keyed by their code: a matching stored type
 * is updated, otherwise a new one is created. Each record needs a non-blank code, description and
 * name, and is then written and committed in its own transaction, so a failure stays confined to
 * the record that caused it. A failure is logged through ErrorsManager with the record's original
 * XML, fetched from the context's "originalValues" map, and gathered into one BcExceptions that is
 * thrown after every record has been tried.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxIntendedUsageTypeData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.ItemUsageTypeService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ItemUsageTypeServiceImpl extends AbstractBCSTSService implements ItemUsageTypeService {


    /**
     * Because each record commits separately, a caller that gets an exception cannot assume
     * nothing was saved; records before and after a failing one may already be stored.
     */
    public void createOrUpdate(ArrayList itemUsageTypeList) throws Exception {

        // Null and empty lists are treated alike: they are logged with no XML and thrown
        // immediately, so the loop never runs on them.
        if (itemUsageTypeList == null || itemUsageTypeList.isEmpty()) {
            throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }

        Map originalValues = (Map) this.getContext().get("originalValues");

        ITaxDAO iTaxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);

        //Process per every item received.
        BcExceptions exceptions = new BcExceptions();
        for (Iterator iterator = itemUsageTypeList.iterator(); iterator.hasNext(); ) {
            TaxIntendedUsageTypeData taxIntendedUsageTypeData = (TaxIntendedUsageTypeData) iterator.next();
            // The XML is looked up per item and passed to every error logged for that item.
            String xmlRepresentation = (String) originalValues.get(taxIntendedUsageTypeData);
            try {
                if (taxIntendedUsageTypeData != null) {
                    // A missing field throws before any lookup or transaction, so nothing is read
                    // or written for an invalid record.
                    validateRequiredField(xmlRepresentation, taxIntendedUsageTypeData);

                    // The lookup runs before begin, outside the transaction; the code it uses has
                    // already been checked as non-blank.
                    TaxIntendedUsageType taxIntendedUsageType = iTaxDAO.findTaxIntendedUsageTypeByCode(taxIntendedUsageTypeData.getCode());
                    //Open transaction
                    PersistenceComponent.getPersistenceManager().begin();
                    try {
                        if (taxIntendedUsageType != null) {
                            //Update values for the object found.
                            setTaxIntendedUsageTypeValues(taxIntendedUsageTypeData, taxIntendedUsageType);
                            //Update.
                            iTaxDAO.update(taxIntendedUsageType);
                        } else {
                            //Create a new one with the values received.
                            taxIntendedUsageType = new TaxIntendedUsageType();
                            setTaxIntendedUsageTypeValues(taxIntendedUsageTypeData, taxIntendedUsageType);
                            //Save the item Usage type
                            iTaxDAO.create(taxIntendedUsageType);
                        }
                        //Commit transaction
                        PersistenceComponent.getPersistenceManager().commit();
                    } catch (Exception e) {
                        //Rollback transaction
                        PersistenceComponent.getPersistenceManager().rollback();
                        // Rollback runs before rethrowing, so the transaction opened above is
                        // undone before the error leaves the block. The wrapped error then falls
                        // to the BcException handler.
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    }
                } else {
                    // A null entry is reported as its own error and collected like any other, so
                    // it does not stop the remaining records.
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                }
            } catch (PersistenceException e) {
                // Catches a PersistenceException thrown outside the inner block, by the lookup, by
                // begin or by rollback, and converts it to the persistence-failure code before
                // logging.
                BcException bcEx = BcBusinessExceptionFactory.create(
                        ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                this.saveServiceError(bcEx, xmlRepresentation);
                exceptions.capture(bcEx);
            } catch (BcException e) {
                this.saveServiceError(e, xmlRepresentation);
                exceptions.capture(e);
            }
        }
        // Returns normally only when every record succeeded.
        if (exceptions.thrown()) {
            throw exceptions.get();
        }
    }

    /**
     * Returning the exception lets the empty-list check log and throw in a single statement.
     */
    private BcException saveServiceError(BcException exception, String xmlRepresentation) {

        xmlRepresentation = ErrorsManager.getDetailedMessage(exception, xmlRepresentation);

        ErrorsManager.getInstance().createForServerRest(
                new Integer(exception.getCode()),
                exception.getMessage(),
                null,
                ServiceConstant.ITEM_USAGE_SERVICE_PROCESS_ID,
                ServiceConstant.ITEM_USAGE_SERVICE_PROCESS_NAME,
                ServiceConstant.ITEM_USAGE_SERVICE_CREATE_OR_UPDATE_METHOD,
                null,
                null,
                Boolean.TRUE,
                xmlRepresentation,
                exception.getStackTrace()
        );

        return exception;
    }

    /**
     * Checks run in the order code, description, name and stop at the first failure. A record
     * whose description and name are both blank reports only description, and whitespace-only
     * values count as missing.
     */
    private void validateRequiredField(String xmlRepresentation, TaxIntendedUsageTypeData taxIntendedUsageTypeData) {
        if ((taxIntendedUsageTypeData.getCode() == null) || taxIntendedUsageTypeData.getCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
        }
        if ((taxIntendedUsageTypeData.getDescription() == null) || taxIntendedUsageTypeData.getDescription().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("description");
        }
        if ((taxIntendedUsageTypeData.getName() == null) || taxIntendedUsageTypeData.getName().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("name");
        }
    }

    /**
     * Copies all three validated fields, so on update these overwrite the stored values; nothing
     * else on the entity is set.
     */
    private void setTaxIntendedUsageTypeValues(TaxIntendedUsageTypeData taxIntendedUsageTypeData, TaxIntendedUsageType taxIntendedUsageType) {
        taxIntendedUsageType.setCode(taxIntendedUsageTypeData.getCode());
        taxIntendedUsageType.setDescription(taxIntendedUsageTypeData.getDescription());
        taxIntendedUsageType.setName(taxIntendedUsageTypeData.getName());
    }
}
