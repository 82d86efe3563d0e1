/*
 * Creates or updates inventory locations from a batch of LocationData. createOrUpdate handles each
 * element on its own: it validates the name and code, resolves a revenue center and an item
 * inventory state (falling back to the current and default ones when no code is given), checks for
 * a duplicate code, then updates the existing Location or creates a new one in its own
 * transaction. Failing elements are logged through saveServiceError and collected while the loop
 * continues. The collected failures are thrown together at the end.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.LocationData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.LocationService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemInventoryStateDAO;
import com.norvimex.bridge.bcore.daos.ILocationDAO;
import com.norvimex.bridge.bcore.daos.IRevenueCenterDAO;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class LocationServiceImpl extends AbstractBCSTSService implements LocationService {
    public LocationServiceImpl() {
    }

    /**
     * Raises SERVICE_EMPTY_LIST, logged with no detail, when the list is null or empty; otherwise
     * every element is attempted and committed independently.
     */
    public void createOrUpdate(ArrayList inventoryLocationsList) throws Exception {
        if (inventoryLocationsList != null && !inventoryLocationsList.isEmpty()) {
            // The context map is keyed by the data object itself; the text stored for each element
            // is only used as the detail of logged errors.
            Map originalValues = (Map)this.getContext().get("originalValues");
            // Each DAO interface Class is resolved on the first call and cached in its static
            // field.
            ILocationDAO locationDAO = (ILocationDAO)DaoFactory.create(iLocationDAOClass == null ? (iLocationDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ILocationDAO")) : iLocationDAOClass);
            IRevenueCenterDAO revenueCenterDAO = (IRevenueCenterDAO)DaoFactory.create(iRevenueCenterDAOClass == null ? (iRevenueCenterDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IRevenueCenterDAO")) : iRevenueCenterDAOClass);
            IItemInventoryStateDAO itemInventoryStateDAO = (IItemInventoryStateDAO)DaoFactory.create(iItemInventoryStateDAOClass == null ? (iItemInventoryStateDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IItemInventoryStateDAO")) : iItemInventoryStateDAOClass);
            BcExceptions exceptions = new BcExceptions();
            Iterator dataIterator = inventoryLocationsList.iterator();

            // Set back to true for each element; it can only become false in the duplicate check
            // below.
            boolean continuar;
            while(dataIterator.hasNext()) {
                LocationData locationData = (LocationData)dataIterator.next();
                String receivedValue = (String)originalValues.get(locationData);
                RevenueCenter revenueCenter = null;
                ItemInventoryState itemInventoryState = null;
                continuar = true;

                try {
                    if (locationData == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                    }

                    this.validateRequiredField(receivedValue, locationData);
                    String revenueCenterCode = locationData.getRevenueCenterCode();
                    // A null or blank revenue center code falls back to findCurrent. If that also
                    // finds nothing, the error argument is "default" only when the code was null;
                    // a code of "  " is reported as "  ".
                    if (revenueCenterCode != null && !revenueCenterCode.trim().equals("")) {
                        revenueCenter = revenueCenterDAO.findByCode(revenueCenterCode);
                    } else {
                        revenueCenter = revenueCenterDAO.findCurrent();
                    }

                    if (revenueCenter == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.REVENUE_CENTER")).arg(revenueCenterCode != null ? revenueCenterCode : "default");
                    }

                    String itemInventoryStateCode = locationData.getItemInventoryStateCode();
                    // The inventory state follows the same fallback rule, using findDefaultState
                    // and the same null-versus-blank reporting.
                    if (itemInventoryStateCode != null && !itemInventoryStateCode.trim().equals("")) {
                        itemInventoryState = itemInventoryStateDAO.findByCode(itemInventoryStateCode);
                    } else {
                        itemInventoryState = itemInventoryStateDAO.findDefaultState();
                    }

                    if (itemInventoryState == null) {
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM_INVENTORY_STATE")).arg(itemInventoryStateCode != null ? itemInventoryStateCode : "default");
                    }

                    // A found location means the element updates it; null means a new Location is
                    // created below.
                    Location location = locationDAO.findByCode(locationData.getCode());
                    if (location != null) {
                        // The code is looked up a second time and the ids are compared; the
                        // element continues only when both codes are non-null and both lookups
                        // return the same id, otherwise SERVICE_DUPLICATED_ENTITY is raised with
                        // the code.
                        Location uniqueLocation = locationDAO.findByCode(locationData.getCode());
                        if (uniqueLocation != null) {
                            continuar = locationData.getCode() != null && uniqueLocation.getCode() != null && location.getId().equals(uniqueLocation.getId()) ? true : false;
                            if (!continuar) {
                                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_DUPLICATED_ENTITY).arg(Messages.get("error.service.entity.LOCATION")).arg(locationData.getCode());
                            }
                        }
                    }

                    // One transaction per element, so failures in later elements leave earlier
                    // commits in place.
                    PersistenceComponent.getPersistenceManager().begin();

                    try {
                        if (location != null) {
                            this.setLocationValues(locationData, location, revenueCenter, itemInventoryState);
                            locationDAO.update(location);
                        } else {
                            location = new Location();
                            this.setLocationValues(locationData, location, revenueCenter, itemInventoryState);
                            locationDAO.create(location);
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

            // Thrown only after the whole list has been processed.
            if (exceptions.thrown()) {
                throw exceptions.get();
            }
        } else {
            throw this.saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        }
    }

    /**
     * Logs the error under the location service's process id, name and method, then returns the
     * same exception so the empty-list branch can log and throw in one expression.
     */
    private BcException saveServiceError(BcException e, String detailedMessage) {
        detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
        ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()), e.getMessage(), null, ServiceConstant.LOCATION_SERVICE_PROCESS_ID, ServiceConstant.LOCATION_SERVICE_PROCESS_NAME, ServiceConstant.LOCATION_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
        return e;
    }

    /**
     * The name is checked first, so with both missing only "name" is reported; values made only of
     * spaces count as missing.
     */
    private void validateRequiredField(String receivedValue, LocationData locationData) {
        if (locationData.getName() != null && !locationData.getName().trim().equals("")) {
            if (locationData.getCode() == null || locationData.getCode().trim().equals("")) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
            }
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("name");
        }
    }

    /**
     * All fields are overwritten on update as well as create, so a false or missing disabled or
     * distribution-center flag replaces the stored value. A null saleAllowed is stored as TRUE
     * rather than kept as it was.
     */
    private void setLocationValues(LocationData locationData, Location location, RevenueCenter revenueCenter, ItemInventoryState itemInventoryState) {
        location.setName(locationData.getName());
        location.setCode(locationData.getCode());
        location.setDisabled(locationData.isDisabled());
        location.setDistributionCenter(locationData.isDistributionCenter());
        location.setRevenueCenter(revenueCenter);
        location.setItemInventoryState(itemInventoryState);
        location.setSaleAllowed(locationData.isSaleAllowed() != null ? locationData.isSaleAllowed() : Boolean.TRUE);
    }

    /**
     * Lazily filled caches for the three DAO interface Classes used by createOrUpdate.
     */
    static Class iLocationDAOClass;
    static Class iRevenueCenterDAOClass;
    static Class iItemInventoryStateDAOClass;

    // Resolves a DAO interface by name for DaoFactory.
    static Class loadClass(String className) {
        Class loaded;
        try {
            loaded = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error that keeps the original as
            // its cause, so callers need no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }

        return loaded;
    }
}
