/*
 * Creates or updates the links that join a tax jurisdiction, a tax type and a tax category, one
 * link per input row. createOrUpdate checks each row's fields, turns its three codes into entities
 * through ITaxDAO, finds any link that already joins those three ids, and creates or updates it in
 * its own transaction. A row that fails with a BcException or PersistenceException is logged with
 * that row's original text from the context and collected, so the rows after it still run. The
 * collected errors are thrown together once the loop ends.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxJurisdictionTaxTypeData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionTaxTypeService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Needs a service context that holds an "originalValues" map keyed by the row objects, because the
 * error records take each row's text from it.
 */
public class TaxJurisdictionTaxTypeServiceImpl extends AbstractBCSTSService implements TaxJurisdictionTaxTypeService
{
    /**
     * Rejects a null or empty list at once, before any row is read. Otherwise each row is handled
     * and committed on its own. Rows that succeed stay saved even when later rows fail.
     */
    public void createOrUpdate(ArrayList taxJurisdictionTaxTypeList) throws Exception
    {
        // saveServiceError returns the exception it records, so the record and the throw happen in
        // one statement. A null row text is passed because there is no row to name.
        if(taxJurisdictionTaxTypeList ==null || taxJurisdictionTaxTypeList.isEmpty())
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
        // The context must hold this map. Without it, the get call on the next lines fails before
        // any row is handled.
        Map originalValues = (Map)getContext().get("originalValues");
        ITaxDAO iTaxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
        // Gathers the per-row failures so that one bad row does not stop the rest. It is read only
        // after the loop.
        BcExceptions bcExceptions = new BcExceptions();
        for(Iterator taxJurisTaxTypIterator = taxJurisdictionTaxTypeList.iterator(); taxJurisTaxTypIterator.hasNext();)
            {
                TaxJurisdictionTaxTypeData taxJurisdictionTaxTypeData = (TaxJurisdictionTaxTypeData)taxJurisTaxTypIterator.next();
                // Looked up before the null check. The text is used only to label error records,
                // and it is null when the row is missing from the map.
                String taxJurisdictionTaxTypeOriginalValue = (String)originalValues.get(taxJurisdictionTaxTypeData);
                try
                    {    
                        if (taxJurisdictionTaxTypeData != null)
                            {
                                // Validation runs before any lookup. A blank code is therefore
                                // reported as a missing field instead of as a code that was not
                                // found.
                                validateRequiredField(taxJurisdictionTaxTypeOriginalValue, taxJurisdictionTaxTypeData);
                                // Codes are resolved in the order type, category, jurisdiction,
                                // and only the first unknown one is reported. For example, a row
                                // with an unknown type and an unknown jurisdiction reports only
                                // the type.
                                TaxType taxType = iTaxDAO.findTaxTypeByCode(taxJurisdictionTaxTypeData.getTaxTypeCode());
                                if (taxType != null)
                                    {
                                        TaxJurisdictionTaxTypeCategory taxJurisdictionTaxTypeCategory = iTaxDAO.findTaxJurisdictionTaxTypeCategoryByCode(taxJurisdictionTaxTypeData.getTaxJurisdictionTaxTypeCategoryCode());
                                        if (taxJurisdictionTaxTypeCategory != null)
                                            {
                                                TaxJurisdiction taxJurisdiction = iTaxDAO.findTaxJurisdictionByCode(taxJurisdictionTaxTypeData.getTaxJurisdictionCode());
                                                if (taxJurisdiction != null)
                                                    {
                                                        // A link is identified by the ids of its three
                                                        // entities. These lookups run outside the
                                                        // transaction, so a PersistenceException from them
                                                        // reaches the outer handler directly.
                                                        TaxJurisdictionTaxType taxJurisdictionTaxType = iTaxDAO.findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(taxJurisdiction.getId(),taxType.getId(),taxJurisdictionTaxTypeCategory.getId());
                                                        //Transaction code here
                                                        PersistenceComponent.getPersistenceManager().begin();
                                                        // Any failure while writing or committing rolls the
                                                        // transaction back. It is then rethrown as
                                                        // SERVICE_PERSISTENCE_FAILED, which the BcException
                                                        // handler below logs and collects.
                                                        try
                                                        {
                                                            if (taxJurisdictionTaxType != null)
                                                                {
                                                                    //Update
                                                                    setTaxJurisdictionTaxTypeValues(taxJurisdictionTaxTypeData, taxType, taxJurisdictionTaxTypeCategory, taxJurisdiction, taxJurisdictionTaxType);
                                                                    // On update, the link gets the same three references
                                                                    // it was found by.
                                                                    iTaxDAO.update(taxJurisdictionTaxType);
                                                                }
                                                            else
                                                                {
                                                                    //Create
                                                                    taxJurisdictionTaxType = new TaxJurisdictionTaxType();
                                                                    setTaxJurisdictionTaxTypeValues(taxJurisdictionTaxTypeData, taxType, taxJurisdictionTaxTypeCategory, taxJurisdiction, taxJurisdictionTaxType);
                                                                    iTaxDAO.create(taxJurisdictionTaxType);
                                                                }
                                                            
                                                            // Each row commits on its own, so earlier rows are
                                                            // not undone when a later row fails.
                                                            PersistenceComponent.getPersistenceManager().commit();
                                                            
                                                        } catch (Exception e)
                                                        {
                                                            PersistenceComponent.getPersistenceManager().rollback();
                                                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                                                        }
                                                    }
                                                else
                                                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXJURISDICTION")).arg(taxJurisdictionTaxTypeData.getTaxJurisdictionCode());
                                            }
                                        else
                                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXJURISDICTIONTAXTYPECATEGORY")).arg(taxJurisdictionTaxTypeData.getTaxJurisdictionTaxTypeCategoryCode());
                                    }
                                else
                                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXTYPE")).arg(taxJurisdictionTaxTypeData.getTaxTypeCode());
                            }
                        else
                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                    }
                catch(PersistenceException pe)
                    {
                        // A persistence failure from a lookup gets the same code as a failure
                        // inside the transaction.
                        BcException bce = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED,pe);
                        saveServiceError(bce, taxJurisdictionTaxTypeOriginalValue);
                        bcExceptions.capture(bce);
                    }
                catch(BcException bce)
                    {
                        // Also catches the not-found, null-row and missing-field errors thrown
                        // above. Each one is logged with the row's text and the loop moves on to
                        // the next row.
                        saveServiceError(bce, taxJurisdictionTaxTypeOriginalValue);
                        bcExceptions.capture(bce);
                    }
                
                
    
            }
        // Reached only after every row has been tried. The caller then gets one combined failure
        // for all the rows that failed.
        if(bcExceptions.thrown())
            throw bcExceptions.get();
    }
    
    private BcException saveServiceError(BcException bcEx, String prop)
    {
        // Combines the exception with the row's text into the detail stored with the record. The
        // record is filed under this service's process and method constants.
        prop = ErrorsManager.getDetailedMessage(bcEx, prop);
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(), null, 
                                                           ServiceConstant.TAX_JURISDICTION_TYPE_SERVICE_PROCESS_ID, 
                                                           ServiceConstant.TAX_JURISDICTION_TYPE_SERVICE_PROCESS_NAME, 
                                                           ServiceConstant.TAX_JURISDICTION_TYPE_SERVICE_CREATE_OR_UPDATE_METHOD,
                                                           null, null, Boolean.TRUE,prop,bcEx.getStackTrace());          
        // The same exception is returned so that callers can throw it directly.
        return bcEx;
    }
    
    /**
     * Checks the fields in the order jurisdiction, category, type, and stops at the first one
     * missing. Because values are trimmed, a code of only spaces counts as missing.
     */
    private void validateRequiredField(String taxJurisdictionTaxTypeOriginalValue, TaxJurisdictionTaxTypeData taxJurisdictionTaxTypeData)
    {
        if (taxJurisdictionTaxTypeData.getTaxJurisdictionCode()==null || taxJurisdictionTaxTypeData.getTaxJurisdictionCode().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxJurisdictionCode");}
        if (taxJurisdictionTaxTypeData.getTaxJurisdictionTaxTypeCategoryCode()==null || taxJurisdictionTaxTypeData.getTaxJurisdictionTaxTypeCategoryCode().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxJurisdictionTaxTypeCategoryCode");}
        if (taxJurisdictionTaxTypeData.getTaxTypeCode()==null || taxJurisdictionTaxTypeData.getTaxTypeCode().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxTypeCode");}
    }
    
    /**
     * Copies only the three resolved references. The row's code strings are used only for the
     * lookups.
     */
    private void setTaxJurisdictionTaxTypeValues(TaxJurisdictionTaxTypeData taxJurisdictionTaxTypeData, TaxType taxType, TaxJurisdictionTaxTypeCategory taxJurisdictionTaxTypeCategory, TaxJurisdiction taxJurisdiction, TaxJurisdictionTaxType taxJurisdictionTaxType)
    {
        taxJurisdictionTaxType.setJurisdiction(taxJurisdiction);
        taxJurisdictionTaxType.setTaxCategory(taxJurisdictionTaxTypeCategory);
        taxJurisdictionTaxType.setType(taxType);
    }
}
