/*
 * Creates or updates tax rate rules, using each rule's code to find an existing rule and attaching
 * the rule to a rate class found by its class code. createOrUpdate validates each row and requires
 * the rate class to exist. It then looks up the rule, and creates or updates it in a transaction
 * of its own. setTaxRateRuleValues copies the row's amounts, caps, limits, percent and factor onto
 * the entity. Failures are logged with the row's text from the context's "originalValues" map and
 * collected, so later rows still run. All collected errors are thrown at the end.
 */
package com.norvimex.bridge.bcore.business.services.tax.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.TaxRateRuleData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tax.TaxRateRuleService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class TaxRateRuleServiceImpl extends AbstractBCSTSService implements TaxRateRuleService
{

    /**
     * A null or empty list fails at once. Otherwise rows are committed one by one, and the method
     * throws afterwards only if some row failed.
     */
    public void createOrUpdate(ArrayList taxRateRuleList) throws Exception
    {
        if(taxRateRuleList ==null || taxRateRuleList.isEmpty())
            throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
        // The context must hold this map. Each row's text in it labels the error records for that
        // row.
        Map originalValues = (Map)getContext().get("originalValues");
        ITaxDAO iTaxDAO = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
        BcExceptions bcExceptions = new BcExceptions();
        for(Iterator taxRateRuleIterator = taxRateRuleList.iterator(); taxRateRuleIterator.hasNext();)
            {
                TaxRateRuleData taxRateRuleData = (TaxRateRuleData)taxRateRuleIterator.next();
                // Read before the null check. The text is null when the row is absent from the
                // map.
                String taxRateRuleOriginalValue = (String)originalValues.get(taxRateRuleData);
                try
                    {    
                        if (taxRateRuleData != null)
                            {
                                // Validation comes first, so a blank class code is reported as
                                // missing rather than as not found.
                                validateRequiredField(taxRateRuleOriginalValue, taxRateRuleData);
                                // The rate class must exist before the rule is looked up. A row
                                // with an unknown class stops here with
                                // SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND, naming the class
                                // code.
                                TaxRateClass taxRateClass = iTaxDAO.findTaxRateClassByCode(taxRateRuleData.getTaxClassCode());
                                if (taxRateClass != null)
                                    {
                                        // Both lookups run outside the transaction. A
                                        // PersistenceException from them is handled by the outer
                                        // catch.
                                        TaxRateRule taxRateRule = iTaxDAO.findTaxRateRuleByCode(taxRateRuleData.getCode());
                                        //Transaction code here
                                        PersistenceComponent.getPersistenceManager().begin();
                                        // Any failure while writing or committing rolls back and
                                        // is rethrown as SERVICE_PERSISTENCE_FAILED, which the
                                        // handler below collects.
                                        try
                                        {
                                            if (taxRateRule != null)
                                                {
                                                    //Update
                                                    setTaxRateRuleValues(taxRateRuleData, taxRateClass, taxRateRule);
                                                    // On update, every mapped field is overwritten,
                                                    // including fields the row leaves null. The rule may
                                                    // also be moved to the class named by the row.
                                                    iTaxDAO.update(taxRateRule);
                                                }
                                            else
                                                {
                                                    //Create
                                                    taxRateRule =  new TaxRateRule();
                                                    setTaxRateRuleValues(taxRateRuleData, taxRateClass, taxRateRule);
                                                    iTaxDAO.create(taxRateRule);
                                                }
                                            
                                            // Each row commits on its own, so earlier rows stay
                                            // saved when a later row fails.
                                            PersistenceComponent.getPersistenceManager().commit();
                                            
                                        } catch (Exception e)
                                        {
                                            PersistenceComponent.getPersistenceManager().rollback();
                                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                                        }
                                    }
                                 else
                                    throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TAXRATECLASS")).arg(taxRateRuleData.getTaxClassCode());
                            }
                        else
                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                    }
                catch(PersistenceException pe)
                    {
                        // A persistence failure from a lookup gets the same error code as one
                        // inside the transaction.
                        BcException bce = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED,pe);
                        saveServiceError(bce, taxRateRuleOriginalValue);
                        bcExceptions.capture(bce);
                    }
                catch(BcException bce)
                    {
                        // Also catches the not-found, null-row and missing-field errors. Each is
                        // logged with the row's text and the loop continues.
                        saveServiceError(bce, taxRateRuleOriginalValue);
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
        // under the tax rule service constants.
        prop = ErrorsManager.getDetailedMessage(bcEx, prop);
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(), null, 
                                                        ServiceConstant.TAX_RULE_SERVICE_PROCESS_ID, 
                                                        ServiceConstant.TAX_RULE_SERVICE_PROCESS_NAME, 
                                                        ServiceConstant.TAX_RULE_SERVICE_CREATE_OR_UPDATE_METHOD,
                                                        null, null, Boolean.TRUE,prop,bcEx.getStackTrace());          
        // Returned so callers can throw the exception in the same statement.
        return bcEx;
    }
    
    /**
     * Fields are checked in this order, and only the first one missing is reported. For example, a
     * row missing both ruleName and unifiedFactor reports only ruleName.
     */
    private void validateRequiredField(String taxRateRuleOriginalValue, TaxRateRuleData taxRateRuleData)
    {
        // The string fields are trimmed, so a value of only spaces counts as missing.
        if (taxRateRuleData.getCode()==null || taxRateRuleData.getCode().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");}
        if (taxRateRuleData.getRuleName()==null || taxRateRuleData.getRuleName().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("ruleName");}
        // The four taxable-amount fields and unifiedFactor are only checked for null, with no
        // range check.
        if (taxRateRuleData.getNetTaxableAmount()==null)
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("netTaxableAmount");}
        if (taxRateRuleData.getNetWithTaxTaxableAmount()==null)
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("netWithTaxTaxableAmount");}
        if (taxRateRuleData.getNetWithVATTaxableAmount()==null)
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("netWithVATTaxableAmount");}
        if (taxRateRuleData.getTotalAmountTaxableAmount()==null)
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("totalAmountTaxableAmount");}                
        if (taxRateRuleData.getTaxClassCode()==null || taxRateRuleData.getTaxClassCode().trim().equals(""))
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("taxClassCode");}
        if (taxRateRuleData.getUnifiedFactor()==null)
            {throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("unifiedFactor");}
    }
    
    private void setTaxRateRuleValues(TaxRateRuleData taxRateRuleData, TaxRateClass taxRateClass, TaxRateRule taxRateRule)
    {
        // Amount, the cap fields, the limits and percent are not validated. A null in the row is
        // passed to the setter as it is.
        taxRateRule.setAmount(taxRateRuleData.getAmount());
        taxRateRule.setCappedRate(taxRateRuleData.getCappedRate());
        taxRateRule.setCappedTaxableAmount(taxRateRuleData.getCappedTaxableAmount());
        taxRateRule.setCappedTaxAmount(taxRateRuleData.getCappedTaxAmount());
        // On update, the code is rewritten with the value the rule was found by.
        taxRateRule.setCode(taxRateRuleData.getCode());
        taxRateRule.setMaximumTaxableAmount(taxRateRuleData.getMaximumTaxableAmount());
        taxRateRule.setMinimumTaxableAmount(taxRateRuleData.getMinimumTaxableAmount());
        // The entity's name comes from the row's ruleName field.
        taxRateRule.setName(taxRateRuleData.getRuleName());
        taxRateRule.setNetTaxableAmount(taxRateRuleData.getNetTaxableAmount());
        taxRateRule.setNetWithTaxTaxableAmount(taxRateRuleData.getNetWithTaxTaxableAmount());
        taxRateRule.setNetWithVATTaxableAmount(taxRateRuleData.getNetWithVATTaxableAmount());
        taxRateRule.setPercent(taxRateRuleData.getPercent());
        // The rate class resolved from taxClassCode is set on the rule.
        taxRateRule.setRateClass(taxRateClass);
        taxRateRule.setTotalAmountTaxableAmount(taxRateRuleData.getTotalAmountTaxableAmount());
        taxRateRule.setUnifiedFactor(taxRateRuleData.getUnifiedFactor());        
    }
}
