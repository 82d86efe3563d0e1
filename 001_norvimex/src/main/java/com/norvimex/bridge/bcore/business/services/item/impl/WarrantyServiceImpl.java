/*
 * Creates or updates warranty records from a list of incoming warranty data, one item at a time.
 * For each item it checks the required fields and looks up the referenced service item. It then
 * either updates the warranty found by code or creates a new one, each inside its own begin/commit
 * unit. A failure on one item is written to the error log with that item's original raw value and
 * collected, so the rest of the list still runs. The collected errors are thrown together once the
 * loop ends.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.WarrantyService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IServiceItemDAO;
import com.norvimex.bridge.bcore.daos.IWarrantyDAO;
import com.norvimex.bridge.bcore.entities.ServiceItem;
import com.norvimex.bridge.bcore.entities.Warranty;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class WarrantyServiceImpl extends AbstractBCSTSService implements WarrantyService {

    /**
     * The loop handles every entry even when earlier ones fail; only a null or empty list stops it
     * up front. Entries with blank fields, a missing service item, or a failed save are logged and
     * captured instead of ending the run.
     */
    public void createOrUpdate(ArrayList warrantiesList) throws Exception {
        if (warrantiesList == null || warrantiesList.isEmpty()) {
            // No item is processed on this path. The error is logged with no original value, and
            // the same exception is thrown straight back to the caller.
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }
        // The context map is keyed by each warranty data object itself and holds that item's
        // original raw input. That input is attached to any error logged for the item.
        Map originalValues = (Map) getContext().get("originalValues");
        IServiceItemDAO serviceItemDAO = (IServiceItemDAO) DaoFactory.create(IServiceItemDAO.class);
        IWarrantyDAO warrantyDAO = (IWarrantyDAO) DaoFactory.create(IWarrantyDAO.class);
        BcExceptions bcExceptions = new BcExceptions();
        Iterator iter = warrantiesList.iterator();
        while (iter.hasNext()) {
            WarrantyData warrantyData = (WarrantyData) iter.next();
            String originalValue = (String) originalValues.get(warrantyData);
            try {
                if (warrantyData != null) {
                    validateRequiredField(originalValue, warrantyData);
                    ServiceItem serviceItem = serviceItemDAO.findByCode(warrantyData.getServiceItemCode());
                    if (serviceItem != null) {
                        // Both lookups run before the unit of work begins. A non-null result means
                        // the code already exists and that warranty is updated in place; otherwise
                        // a fresh entity is filled and created.
                        Warranty warranty = warrantyDAO.findByCode(warrantyData.getCode());
                        PersistenceComponent.getPersistenceManager().begin();
                        try {
                            if (warranty != null) {
                                setWarrantyValues(warrantyData, serviceItem, warranty);
                                warrantyDAO.update(warranty);
                            } else {
                                warranty = new Warranty();
                                setWarrantyValues(warrantyData, serviceItem, warranty);
                                warrantyDAO.create(warranty);
                            }
                            PersistenceComponent.getPersistenceManager().commit();
                        } catch (Exception e) {
                            // Only this item's changes are rolled back; items committed earlier in
                            // the loop stay saved. The failure is rethrown as a persistence error
                            // with the cause attached, and the outer catch logs and captures it.
                            PersistenceComponent.getPersistenceManager().rollback();
                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                        }
                    } else {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
                                arg(Messages.get("error.service.entity.SERVICEITEM")).
                                arg(warrantyData.getServiceItemCode());
                    }
                } else {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                }
            } catch (PersistenceException pe) {
                BcException bcex = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
                saveServiceError(bcex, originalValue);
                bcExceptions.capture(bcex);
            } catch (BcException bcex) {
                saveServiceError(bcex, originalValue);
                bcExceptions.capture(bcex);
            }
        }
        // Example: take three items where the second has a period of only spaces. The first and
        // third are saved, the second is logged with its raw value, and after the loop the
        // collected error is thrown.
        if (bcExceptions.thrown()) {
            throw bcExceptions.get();
        }
    }

    /**
     * Builds a detailed message from the exception plus the raw input and records it through the
     * error manager with this service's process constants. It returns the same exception so
     * callers can capture or throw it inline.
     */
    private BcException saveServiceError(BcException bcex, String originalValue) {
        originalValue = ErrorsManager.getDetailedMessage(bcex, originalValue);
        ErrorsManager.getInstance().createForServerRest(
                new Integer(bcex.getCode()),
                bcex.getMessage(),
                null,
                ServiceConstant.WARRANTY_SERVICE_PROCESS_ID,
                ServiceConstant.WARRANTY_SERVICE_PROCESS_NAME,
                ServiceConstant.WARRANTY_SERVICE_CREATE_OR_UPDATE_METHOD,
                null,
                null,
                Boolean.TRUE,
                originalValue,
                bcex.getStackTrace());
        return bcex;
    }

    /**
     * A value made only of spaces counts as missing because it is trimmed before the comparison.
     * The service item code is checked before the period, so the exception names the first missing
     * field.
     */
    private void validateRequiredField(String originalValue, WarrantyData warrantyData) {
        if (warrantyData.getServiceItemCode() == null || warrantyData.getServiceItemCode().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("serviceItemCode");
        }
        if (warrantyData.getPeriod() == null || warrantyData.getPeriod().trim().equals("")) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("period");
        }
    }

    /**
     * Copies description, percentage and period from the data and links the looked-up service
     * item. The update and create paths both call it, so both set the same fields.
     */
    private void setWarrantyValues(WarrantyData warrantyData, ServiceItem serviceItem, Warranty warranty) {
        warranty.setDescription(warrantyData.getDescription());
        warranty.setPercentage(warrantyData.getPercentage());
        warranty.setServiceItem(serviceItem);
        warranty.setWarrantyPeriod(warrantyData.getPeriod());
    }
}
