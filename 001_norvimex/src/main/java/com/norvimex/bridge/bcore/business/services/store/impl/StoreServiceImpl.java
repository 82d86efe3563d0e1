/*
 * createOrUpdate takes a list of StoreData and handles each entry in turn. It validates the
 * required fields and resolves the store tax category, falling back to the configured
 * "store.defaultCategory". It then resolves the tax jurisdiction and the optional city, and
 * creates or updates the Store and its Safe in one transaction. When no StoreStatus exists yet, a
 * second transaction creates it, assigns the first Region to the store and adds a default revenue
 * center. A failing entry is recorded through saveServiceError and collected, so later entries
 * still run, and the collected exception is thrown once the list is done. The context map
 * "originalValues" supplies the received text of each entry for the error records.
 */
package com.norvimex.bridge.bcore.business.services.store.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.StoreData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.store.StoreService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICityDAO;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IRetailObjectDAO;
import com.norvimex.bridge.bcore.daos.ISafeDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.entities.Safe;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.configuration.VtolAccountType;
import com.norvimex.bridge.bcore.entities.party.taxes.StoreTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.City;
import com.norvimex.fwk.retailmodel.impl.Region;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Store Service
 */
public class StoreServiceImpl extends AbstractBCSTSService implements StoreService
{
    /**
     * Creates all the new stores and update the stores that already exists
     * 
     * @param storesList - the stores received to be created or updated.
     * @throws Exception
     */
    public void createOrUpdate(ArrayList storesList) throws Exception
    {
        // Stays null on the empty-list path, so that error record carries no received value.
        String receivedValue = null;
        if (storesList == null || storesList.isEmpty())
        {
            // saveServiceError returns the exception it records, so recording and throwing happen
            // in one statement.
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), receivedValue);
        }
        else
        {
            // Map from each StoreData object to the text it was received as. It is read only to
            // enrich the error records.
            Map originalValues = (Map) this.getContext().get("originalValues");

            // The DAOs are created once and reused for every entry in the loop.
            IRetailObjectDAO ro = (IRetailObjectDAO) DaoFactory.create(IRetailObjectDAO.class);
            IStoreDAO store = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
            IStoreStatusRemoteDAO storeStatusRemote = (IStoreStatusRemoteDAO) DaoFactory
                            .create(IStoreStatusRemoteDAO.class);
            ICityDAO cityDAO = (ICityDAO) DaoFactory.create(ICityDAO.class);
            ITaxDAO taxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
            ISafeDAO safeDAO = (ISafeDAO) DaoFactory.create(ISafeDAO.class);
            ITillDAO tillDAO = (ITillDAO) DaoFactory.create(ITillDAO.class);

            StoreData storeData;

            // Collects one exception per failed entry, so a failure does not stop the remaining
            // stores.
            BcExceptions exceptions = new BcExceptions();

            Iterator i = storesList.iterator();

            while (i.hasNext())
            {
                boolean continuar = true;
                
                // Only PersistenceException and BcException are caught per entry. Any other
                // exception leaves the loop at once and skips the remaining entries.
                try
                {
                    storeData = (StoreData) i.next();
                    // Looked up before the null check, so even a null entry's error record carries
                    // its received text.
                    receivedValue = (String) originalValues.get(storeData);

                    if (storeData != null)
                    {
                        // Throws on the first missing field, checked in the order code, safeCode,
                        // description, taxCategoryCode.
                        validateRequiredField(receivedValue, storeData);
                        
                        // Obtenemos la Config para Store
                        String storeTaxCode = null;
                        // A missing store tax code falls back to the value configured under
                        // "store.defaultCategory" with no retail object.
                        if (storeData.getStoreTaxCode() == null)
                        {
                            IConfigurationValueDAO configValueDao = (IConfigurationValueDAO) DaoFactory
                                        .create(IConfigurationValueDAO.class);
                            
                            ConfigurationValue defaultStore = configValueDao
                                    .findBySystemPropertyKeyAndNullRetailObject("store.defaultCategory");
                            storeTaxCode = defaultStore.getNewValue();
                        }
                        else
                            storeTaxCode = storeData.getStoreTaxCode();
                        
                        StoreTaxCategory taxCategory = taxDAO.findStoreTaxCategoryByCode(storeTaxCode);
                        if (taxCategory != null)
                        {
                            // existe taxJurisdictionCategory valido
                            TaxJurisdictionTaxTypeCategory taxJuridiction = taxDAO
                                    .findTaxJurisdictionTaxTypeCategoryByCode(storeData.getTaxCategoryCode());
                            if (taxJuridiction != null)
                            {
                                City city = cityDAO.findByCode(storeData.getCityCode());
                                // The city code is optional, but a code that is given must match a
                                // city. For example, a null code gives true, while code "X" with
                                // no match gives false and leads to the city error below.
                                continuar = storeData.getCityCode() == null
                                                || ((storeData.getCityCode() != null) && (city != null));
                                if (continuar)
                                {
                                    // An existing store with this code means update, and none
                                    // means create.
                                    Store storeToUpdate = store.getStoreByCode(storeData.getCode());
                                    // obtenemos el safe a crear/actualizar
                                    Safe safe = safeDAO.findSafeStore();
                                    // obtenemos la primera region
                                    Collection rs = ro.findAll();
                                    Object r = null;

                                    // Walks every retail object and stops at the first Region in
                                    // the order findAll returns them.
                                    for (Iterator ier = rs.iterator(); ier.hasNext();)
                                    {
                                        r = ier.next();
                                        if (r instanceof Region)
                                        {
                                            break;
                                        }
                                    }
                                    Region region = (Region) r;
                                    // Store and safe changes share one transaction, which the
                                    // catch below rolls back on any exception.
                                    IPersistenceManager pm = PersistenceComponent.getPersistenceManager();
                                    pm.begin();
                                    try
                                    {
                                        if (storeToUpdate != null)
                                        {
                                            // Update Store Values
                                            this.setStoreValues(storeData, city, taxCategory, taxJuridiction, region,
                                                            storeToUpdate);
                                            // On update, the existing safe from findSafeStore only
                                            // gets its name changed to the received safe code.
                                            pm.update(storeToUpdate);
                                            // Update SafeValues
                                            safe.setName(storeData.getSafeCode());
                                            pm.update(safe);
                                        }
                                        else
                                        {
                                            // On create, the store is persisted first, and then a
                                            // new Safe of type "SF" linked to it is created. The
                                            // safe's code comes from tillDAO.findNextId().
                                            storeToUpdate = new Store();
                                            // Create Store Values
                                            this.setStoreValues(storeData, city, taxCategory, taxJuridiction, region,
                                                            storeToUpdate);
                                            pm.create(storeToUpdate);
                                            // Create Safe Values
                                            safe = new Safe();
                                            safe.setTypeCode("SF");
                                            safe.setName(storeData.getSafeCode());
                                            safe.setDescription("Store Safe");
                                            safe.setCode(tillDAO.findNextId().toString());
                                            safe.setStore(storeToUpdate);
                                            safe.setDescriptionSafe("Store Safe");
                                            pm.create(safe);
                                        }
                                        // The status is read before the commit. A null status
                                        // marks first-time setup, handled after this transaction.
                                        StoreStatus storeStatus = storeStatusRemote.getStoreStatus();
                                        pm.commit();

                                        if (storeStatus == null)
                                        {
                                            // Runs in a separate transaction, so if this part
                                            // fails the store and safe from the first commit
                                            // remain saved.
                                            pm.begin();
                                            // Creo el StoreStatus
                                            storeStatus = new StoreStatus();
                                            this.setStoreSatusValues(storeStatus, storeToUpdate);
                                            pm.create(storeStatus);
                                            // Fill Region for Store
                                            storeToUpdate.setRegions(Arrays.asList(new Object[]{region}));
                                            pm.update(storeToUpdate);
                                            // Creation Default Revenue Center Code
                                            RevenueCenter revenueCenter = new RevenueCenter();
                                            
                                            // Every first-time setup gets a revenue center with
                                            // the fixed code "RCD" tied to the store.
                                            revenueCenter.setCode("RCD");
                                            revenueCenter.setStore(storeToUpdate);
                                            revenueCenter
                                                            .setName("Centro de Costo por Default");
                                            pm.create(revenueCenter);
                                            pm.commit();
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        // Rolls back whichever of the two transactions is open.
                                        // The wrapped SERVICE_PERSISTENCE_FAILED is a BcException,
                                        // so the per-entry catch below records and collects it.
                                        pm.rollback();
                                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
                                    }
                                }
                                else
                                {
                                    // The message arguments are the localized entity label and the
                                    // code that failed to match.
                                    throw BcBusinessExceptionFactory
                                                    .create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
                                                    .arg(Messages.get("error.service.entity.CITY"))
                                                    .arg(storeData.getCityCode());
                                }
                            }
                            else
                            {
                                throw BcBusinessExceptionFactory
                                                .create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
                                                .arg(Messages.get("error.service.entity.TAXJURISDICTIONTAXTYPE"))
                                                .arg(storeData.getTaxCategoryCode());
                            }
                        }
                        else
                        {
                            throw BcBusinessExceptionFactory
                                            .create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
                                            .arg(Messages.get("error.service.entity.STORETAXCATEGORY"))
                                            .arg(storeData.getStoreTaxCode());

                        }

                    }
                    else
                    {
                        // A null element in the list becomes its own collected error rather than
                        // ending the loop.
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                    }
                }
                catch (PersistenceException e)
                {
                    // A PersistenceException thrown from the DAO lookups, outside any open
                    // transaction, is wrapped the same way as a failure during persistence.
                    BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    saveServiceError(bcEx, receivedValue);
                    exceptions.capture(bcEx);
                }
                catch (BcException e)
                {
                    saveServiceError(e, receivedValue);
                    exceptions.capture(e);
                }
            }

            // Entries committed before or after a failure stay saved, and only the collected
            // exception surfaces.
            if (exceptions.thrown())
            {
                throw exceptions.get();
            }

        }
    }

    /**
     * Registers the service error and returns the given exception
     * 
     * @param bcEx
     * @param receivedValue
     * @return the given exception
     */
    private BcException saveServiceError(BcException bcEx, String receivedValue)
    {
        // Combines the exception with the received text into a detailed message. The record is
        // then tagged with the store service process id, the process name and the createOrUpdate
        // method, with the stack trace attached.
        String detailedMessage = ErrorsManager.getDetailedMessage(bcEx,receivedValue);
        
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(), null,
                        ServiceConstant.STORE_SERVICE_PROCESS_ID, ServiceConstant.STORE_SERVICE_PROCESS_NAME,
                        ServiceConstant.STORE_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
                        detailedMessage, bcEx.getStackTrace());

        return bcEx;
    }

    /**
     * Validate required fields
     * 
     * @param receivedValue
     * @param storeData
     */
    private void validateRequiredField(String receivedValue, StoreData storeData)
    {
        // Blank counts as missing: for example "  " trims to "" and fails the same way as null.
        if (storeData.getCode() == null || storeData.getCode().trim().equals(""))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
                            .arg("code");
        }
        if (storeData.getSafeCode() == null || storeData.getSafeCode().trim().equals(""))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg(
                            "safeCode");

        }
        if (storeData.getDescription() == null || storeData.getDescription().trim().equals(""))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg(
                            "description");

        }
        if (storeData.getTaxCategoryCode() == null || storeData.getTaxCategoryCode().trim().equals(""))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg(
                            "taxCategoryCode");
        }
    }

    /**
     * Sets the store values
     * 
     * @param storeData
     * @param city
     * @param taxCategory
     * @param taxJuridiction
     * @param region
     * @param store
     */
    private void setStoreValues(StoreData storeData, City city, StoreTaxCategory taxCategory,
                    TaxJurisdictionTaxTypeCategory taxJuridiction, Region region, Store store)
    {
        // Reset Persistent Store Values
        if (store.getProperties() != null)
        {
            // Clears the three tax properties before they are filled again below, which matters
            // when an existing store is reused.
            if (store.getProperties().containsKey("taxCategory"))
                store.getProperties().remove("taxCategory");
            if (store.getProperties().containsKey("taxJurisdictionCategory"))
                store.getProperties().remove("taxJurisdictionCategory");
            if (store.getProperties().containsKey("taxCollectFlag"))
                store.getProperties().remove("taxCollectFlag");
        }

        // Copies the received fields over the store's values, and the store name is taken from the
        // description.
        store.setAddress(storeData.getAddress());
        store.setCity(city);
        store.setCode(storeData.getCode());
        store.setMail(storeData.getEmail());
        store.setName(storeData.getDescription());
        store.setTelephone(storeData.getTelephone());
        store.setTimeZone(storeData.getTimeZone());
        store.setZipCode(storeData.getZipCode());

        // Store Tax Informations
        store.getProperties().put("taxCategory", taxCategory);
        store.getProperties().put("taxJurisdictionCategory", taxJuridiction);
        // When the collection-agent flag is absent, taxCollectFlag defaults to Boolean.TRUE.
        if (storeData.isCollectionAgent() != null)
        {
            store.getProperties().put("taxCollectFlag", storeData.isCollectionAgent());
        }
        else
        {
            store.getProperties().put("taxCollectFlag", Boolean.TRUE);
        }
    }

    private void setStoreSatusValues(StoreStatus storeStatus, Store store)
    {
        // A new status starts with status 1, period and subperiod 0, and null business day and
        // last modified dates. Its store id is read from the store after the first transaction's
        // commit.
        storeStatus.setStoreId(store.getId());
        storeStatus.setStatus(1);
        storeStatus.setBusinessDayDate(null);
        storeStatus.setPeriodId(new Integer(0));
        storeStatus.setSubperiodId(new Integer(0));
        storeStatus.setLastModifiedDateTime(null);
    }

    /**
     * Creates the default list of the bank account types
     * 
     * @param store
     * @return the created account types
     */
    private List getVtolAccountTypes(Store store)
    {

        // Creates four account types with codes 0 to 3 and an order equal to the code. Each is
        // persisted immediately through the persistence manager and added to the returned list in
        // creation order.
        List accountTypes = new ArrayList();
        VtolAccountType accountType = new VtolAccountType();
        accountType.setCode(new Integer(0));
        accountType.setOrder(new Integer(0));
        accountType.setIdStore(store.getId());
        accountType.setDescription("Cuenta corriente en pesos");
        PersistenceComponent.getPersistenceManager().create(accountType);
        accountTypes.add(accountType);
        accountType = new VtolAccountType();
        accountType.setCode(new Integer(1));
        accountType.setOrder(new Integer(1));
        accountType.setIdStore(store.getId());
        accountType.setDescription("Caja de ahorro en pesos");
        PersistenceComponent.getPersistenceManager().create(accountType);
        accountTypes.add(accountType);
        accountType = new VtolAccountType();
        accountType.setCode(new Integer(2));
        accountType.setOrder(new Integer(2));
        accountType.setIdStore(store.getId());
        accountType.setDescription("Cuenta corriente en d\u00f3lares");
        PersistenceComponent.getPersistenceManager().create(accountType);
        accountTypes.add(accountType);
        accountType = new VtolAccountType();
        accountType.setCode(new Integer(3));
        accountType.setOrder(new Integer(3));
        accountType.setIdStore(store.getId());
        accountType.setDescription("Caja de ahorro en d\u00f3lares");
        PersistenceComponent.getPersistenceManager().create(accountType);
        accountTypes.add(accountType);
        return accountTypes;
    }

    /**
     * The body is empty, so any storeList, including null, is accepted and nothing happens.
     */
    public void close(String storeList) throws Exception
    {
    }
}
