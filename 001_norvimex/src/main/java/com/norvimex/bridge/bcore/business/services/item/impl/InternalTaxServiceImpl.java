package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.InternalTaxData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.InternalTaxService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Manage Internal Taxes: create or update.
 */
public class InternalTaxServiceImpl extends AbstractBCSTSService implements InternalTaxService {

    public InternalTaxServiceImpl() {
    }

    /**
     * Create or update multiple Internal Tax.
     * 
     * @param internalTaxesList
     *            Internal Taxes List with the information about the Internal Taxes to create or update.
     * @throws Exception
     *             if an error occurs.
     */
    public void createOrUpdate(final ArrayList internalTaxesList) throws Exception {
        // An empty or missing list is recorded and rejected before any lookup, so nothing is
        // written.
        if (internalTaxesList == null || internalTaxesList.isEmpty()) {
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }

        // Maps each data object to the raw text it came from; that text is attached to any error
        // recorded for the entry.
        final Map<Object, String> originalValues = (Map<Object, String>) this.getContext().get("originalValues");
        // DAOs.
        final IInternalTaxTypeDAO internalTaxTypeDAO = (IInternalTaxTypeDAO) DaoFactory.create(IInternalTaxTypeDAO.class);
        // Declared outside the loop but always reassigned by findByCode before use, so no value
        // carries over from an earlier entry.
        InternalTaxType internalTaxType = null;
        // Create exception container
        final BcExceptions exceptions = new BcExceptions();
        // For each Internal Tax
        for (Iterator iter = internalTaxesList.iterator(); iter.hasNext();) {
            InternalTaxData internalTaxData = (InternalTaxData) iter.next();
            final String originalData = originalValues.get(internalTaxData);
            try {
                if (internalTaxData != null) {
                    // A blank code stops the entry before the lookup, so no empty-code row is ever
                    // created.
                    validateRequiredField(originalData, internalTaxData);
                    // The lookup by code decides between update and create, which makes code the
                    // matching key for repeated sends.
                    internalTaxType = internalTaxTypeDAO.findByCode(internalTaxData.getCode());
                    // Begin transaction
                    PersistenceComponent.getPersistenceManager().begin();
                    // Any failure inside the transaction is rolled back and rewrapped as 20006, so
                    // partial writes of this entry never commit.
                    try {
                        if (internalTaxType != null) {
                            // then, it will be an updating
                            this.setInternalTaxTypeValues(internalTaxData, internalTaxType);
                            internalTaxTypeDAO.update(internalTaxType);
                        } else {
                            // then, it will be a creation
                            internalTaxType = new InternalTaxType();
                            this.setInternalTaxTypeValues(internalTaxData, internalTaxType);
                            internalTaxTypeDAO.create(internalTaxType);
                        }
                        // Commit transaction
                        PersistenceComponent.getPersistenceManager().commit();
                    } catch (Exception e) {
                        // Rollback transaction
                        PersistenceComponent.getPersistenceManager().rollback();
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    }
                } else {
                    // A null entry is reported as 20005 and collected like any other failure.
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                }
            } catch (PersistenceException pe) {
                // Wrap error to custom BcException
                BcException e = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
                saveServiceError(e, originalData);
                exceptions.capture(e);
            } catch (BcException be) {
                saveServiceError(be, originalData);
                exceptions.capture(be);
            }

        }
        // All collected failures are thrown together only after every entry has been tried;
        // earlier successful entries stay committed.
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
        // The detailed message combines the error with the raw input, so the logged record
        // identifies the failing entry.
        String detailedMessage = ErrorsManager.getDetailedMessage(e, detail);
        ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()), e.getMessage(), null,
                ServiceConstant.INTERNALTAX_SERVICE_PROCESS_ID, ServiceConstant.INTERNALTAX_SERVICE_PROCESS_NAME,
                ServiceConstant.INTERNALTAX_SERVICE_CREATE_OR_UPDATE_METHOD, null,
                null, Boolean.TRUE, detailedMessage, e.getStackTrace());
        return e;
    }

    /**
     * Validates the data recives are completed.
     * 
     * @param originalData
     *            Legacy Data String
     * @param internalTaxData
     *            Represetation Internal Tax Data Object
     */
    private void validateRequiredField(String originalData, InternalTaxData internalTaxData) {
        // Whitespace-only codes count as missing.
        if (internalTaxData.getCode() == null || internalTaxData.getCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
        }
    }

    /**
     * Set the Internal Tax Type with the information about an Internal Taxes in the object representation InternalTaxData.
     * 
     * @param internalTaxData
     *            Objecto gateway Internal Tax que tiene la informacion de un Impuesto Interno.
     * @param internalTaxType
     *            Objecto de negocio Internal Tax donde sera guardado el Objecto DTO Internal Tax
     */
    private void setInternalTaxTypeValues(InternalTaxData internalTaxData, InternalTaxType internalTaxType) {
        internalTaxType.setCode(internalTaxData.getCode());
        internalTaxType.setAmount(internalTaxData.getAmount());
        internalTaxType.setCalculatePctOverNet(internalTaxData.getTaxOnNetAmountFlag());
        internalTaxType.setCalculatePctOverTotal(internalTaxData.getTaxOnTotalAmountFlag());
        internalTaxType.setCode(internalTaxData.getCode());
        internalTaxType.setDescription(internalTaxData.getDescription());
        // The stored flag is the inverse of the received one: active true gives disabled false.
        internalTaxType.setDisabled(!internalTaxData.getActiveFlag());
        internalTaxType.setTaxCalculatedOnTheCost(internalTaxData.getTaxOnCost());
        internalTaxType.setTaxCalculatedOnTheValue(internalTaxData.getTaxOnValueFlag());
    }
}
