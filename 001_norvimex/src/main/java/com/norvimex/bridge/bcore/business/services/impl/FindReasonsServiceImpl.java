/*
 * Serves paged lists of cancel, return and discount reasons and checks return reason codes, all
 * through "findReasonsOperation". Each method writes its inputs and one Boolean.TRUE flag into the
 * service context. The flag key, such as "findCancelReasons" or "validateReturnReasonCode", is the
 * only input that tells one request from another. After the operation runs, each list method
 * builds its result from the same context with the matching RepresentationsFactory method.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.services.FindReasonsService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class FindReasonsServiceImpl extends AbstractService
    implements FindReasonsService
{
    /**
     * numberRows goes under "rowsPage" and page goes under "resultPage", the same paging keys the
     * item searches use.
     */
    public ReasonsRepresentation findCancelReasons(Integer numberRows,
                                                   Integer page)
    {
        getContext().put("rowsPage", numberRows);
        getContext().put("resultPage", page);
        getContext().put("findCancelReasons", Boolean.TRUE);
        Operations.doit("findReasonsOperation", getContext());
        
        return (ReasonsRepresentation) 
            RepresentationsFactory.createForCancelReasons(getContext());
    }
    
    public ReasonsRepresentation findReturnReasons(Integer numberRows,
                                                   Integer page)
    {
        getContext().put("rowsPage", numberRows);
        getContext().put("resultPage", page);
        getContext().put("findReturnReasons", Boolean.TRUE);
        Operations.doit("findReasonsOperation", getContext());
        
        return (ReasonsRepresentation) 
            RepresentationsFactory.createForReturnReasons(getContext());
    }
    
    /**
     * Delegates with an empty description, so only the code is supplied.
     */
    public void validateReturnReason(String reasonCode) {
        validateReturnReason(reasonCode,"");
        
    }
    
    /**
     * Has no return value, so a caller learns the outcome only from what findReasonsOperation
     * leaves in the context or from an exception it throws.
     */
    public void validateReturnReason(String reasonCode, String reasonDescription) {
        getContext().put("validateReturnReasonCode", Boolean.TRUE);
        getContext().put("returnReasonCode", reasonCode);
        getContext().put("returnReasonDescription", reasonDescription);
        Operations.doit("findReasonsOperation", getContext());
       
    }
    
    /**
     * Uses the same paging keys as the other finders. The "findDiscountItemReasons" flag marks an
     * item-level discount request, and createForSaleItemDiscountReasons builds the result.
     */
    public ReasonsRepresentation findSaleItemDiscountReasons(Integer numberRows, Integer page) {
        
        getContext().put("rowsPage", numberRows);
        getContext().put("resultPage", page);
        getContext().put("findDiscountItemReasons", Boolean.TRUE);
        Operations.doit("findReasonsOperation", getContext());
        
        return (ReasonsRepresentation) 
            RepresentationsFactory.createForSaleItemDiscountReasons(getContext());
        
    }
    
    /**
     * Transaction-level counterpart of the item discount finder, flagged with
     * "findDiscountTransactionReasons" and built by createForSaleTransactionDiscountReasons.
     */
    public ReasonsRepresentation findSaleTransactionDiscountReasons(Integer numberRows, Integer page) {
        
        getContext().put("rowsPage", numberRows);
        getContext().put("resultPage", page);
        getContext().put("findDiscountTransactionReasons", Boolean.TRUE);
        Operations.doit("findReasonsOperation", getContext());
        
        return (ReasonsRepresentation) 
            RepresentationsFactory.createForSaleTransactionDiscountReasons(getContext());
        
    }

}
