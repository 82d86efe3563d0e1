/*
 * Creates or updates tax rate classes, using each row's class code to find an existing class.
 * createOrUpdate validates each row and looks the class up through ITaxDAO. It then updates the
 * class or creates a new one in a transaction of its own, so each row is committed or rolled back
 * independently. Failures are logged with the row's original text from the context's
 * "originalValues" map and collected, so later rows still run. All collected errors are thrown
 * after the loop.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxRateClassData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.TaxRateClassService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class TaxRateClassServiceImpl extends AbstractBCSTSService implements TaxRateClassService
{
    /**
     * A null or empty list is rejected and logged before the DAO or the context map is touched.
     * Rows that commit stay saved even if the method throws at the end.
     */
    public void createOrUpdate(ArrayList taxRateClassList) throws Exception
    {
        if(taxRateClassList ==null || taxRateClassList.isEmpty())
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
        // The context must hold this map. Each row's text in it is used only to label error
        // records.
        Map originalValues = (Map)getContext().get("originalValues");
        ITaxDAO iTaxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
        BcExceptions bcExceptions = new BcExceptions();
        for(Iterator taxRateClassIterator = taxRateClassList.iterator(); taxRateClassIterator.hasNext();)
            {
                TaxRateClassData taxRateClassData = (TaxRateClassData)taxRateClassIterator.next();
                // Read before the null check. The text is null when the row is not in the map.
                String taxRateClassOriginalValue = (String)originalValues.get(taxRateClassData);
                try
                    {    
                        if (taxRateClassData != null)
                            {
                                // Code and name must both be present before the lookup. A blank
                                // code therefore never reaches the DAO.
                                validateRequiredField(taxRateClassOriginalValue, taxRateClassData);
                                // The lookup runs outside the transaction. A PersistenceException
                                // here is handled by the outer catch rather than the rollback
                                // branch.
                                TaxRateClass taxRateClass  = iTaxDAO.findTaxRateClassByCode(taxRateClassData.getTaxRateClassCode());
                                //Transaction code here
                                PersistenceComponent.getPersistenceManager().begin();
                                // Any exception while writing or committing rolls back and is
                                // rethrown as SERVICE_PERSISTENCE_FAILED, which is then collected
                                // below.
                                try
                                {
                                    if (taxRateClass != null)
                                        {
                                            //Update
                                            setTaxRateClassValues(taxRateClassData, taxRateClass);
                                            // On update, the code is rewritten with the value it
                                            // was found by, so in effect only the name changes.
                                            iTaxDAO.update(taxRateClass);
                                        }
                                    else
                                        {
                                            //Create
                                            taxRateClass = new TaxRateClass();
                                            setTaxRateClassValues(taxRateClassData, taxRateClass);
                                            iTaxDAO.create(taxRateClass);
                                        }
                                    
                                    // Each row commits on its own, so a later failure does not
                                    // undo it.
                                    PersistenceComponent.getPersistenceManager().commit();
                                    
                                } catch (Exception e)
                                {
                                    PersistenceComponent.getPersistenceManager().rollback();
                                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                                }
                            }
                        else
                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                    }
                catch(PersistenceException pe)
                    {
                        BcException bce = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED,pe);
                        saveServiceError(bce, taxRateClassOriginalValue);
                        bcExceptions.capture(bce);
                    }
                catch(BcException bce)
                    {
                        // Also catches the null-row and missing-field errors. Each is logged and
                        // the loop continues with the next row.
                        saveServiceError(bce, taxRateClassOriginalValue);
                        bcExceptions.capture(bce);
                    }
                
                
    
            }
        // Thrown only after every row has been tried.
        if(bcExceptions.thrown())
            throw bcExceptions.get();
    }
    
    private BcException saveServiceError(BcException bcEx, String prop)
    {
        // Builds the stored detail from the exception and the row's text. The record is filed
        // under the rate class service constants.
        prop = ErrorsManager.getDetailedMessage(bcEx, prop);
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(), null, 
                                                        ServiceConstant.TAX_RATE_CLASS_SERVICE_PROCESS_ID, 
                                                        ServiceConstant.TAX_RATE_CLASS_SERVICE_PROCESS_NAME, 
                                                        ServiceConstant.TAX_RATE_CLASS_SERVICE_CREATE_OR_UPDATE_METHOD,
                                                        null, null, Boolean.TRUE,prop,bcEx.getStackTrace());          
        // Returned so callers can throw the exception in the same statement.
        return bcEx;
    }
    
    private void validateRequiredField(String taxRateClassOriginalValue, TaxRateClassData taxRateClassData)
    {
        // Values are trimmed, so a code or name of only spaces counts as missing. The code is
        // checked first, so a row missing both reports only the code.
        if (taxRateClassData.getTaxRateClassCode()==null || taxRateClassData.getTaxRateClassCode().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxRateClassCode");}
        if (taxRateClassData.getTaxRateClassName()==null || taxRateClassData.getTaxRateClassName().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxRateClassName");}
    }
    
    private void setTaxRateClassValues(TaxRateClassData taxRateClassData, TaxRateClass taxRateClass)
    {
        taxRateClass.setCode(taxRateClassData.getTaxRateClassCode());
        taxRateClass.setName(taxRateClassData.getTaxRateClassName());
    }
}
