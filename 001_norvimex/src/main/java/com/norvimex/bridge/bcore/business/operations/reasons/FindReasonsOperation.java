/*
 * Routes a reason request to one injected rule, picked by whichever of five Boolean context flags
 * is true. The flags are tested in a fixed order (cancel, item discount, transaction discount,
 * return, return-code validation), so if several are true only the first runs, and if none is true
 * no rule runs and the call does nothing.
 */
package com.norvimex.bridge.bcore.business.operations.reasons;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class FindReasonsOperation extends BaseTransactionalOperation {
    protected Rule searchCancelReasonRule;
    protected Rule searchSaleItemDiscountReasonRule; 
    protected Rule searchSaleTransactionDiscountReasonRule;
    protected Rule searchReasonSaleReturnRule;
    protected Rule validateReasonSaleReturnRule;
    /** 
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */
    protected Object doitTransacted(Context context) 
    {
    	//validate cancel reasons
        if(context.get("findCancelReasons")!=null && (Boolean)context.get("findCancelReasons")) {
            searchCancelReasonRule.execute(context);    
        }
        else if(context.get("findDiscountItemReasons")!=null && (Boolean)context.get("findDiscountItemReasons")) {
            //validate discount item reasons
            searchSaleItemDiscountReasonRule.execute(context);
        }else if(context.get("findDiscountTransactionReasons")!=null && (Boolean)context.get("findDiscountTransactionReasons")) {
            //validate tran discount reasons
            searchSaleTransactionDiscountReasonRule.execute(context);
        }
        else if (context.get("findReturnReasons")!=null && (Boolean)context.get("findReturnReasons")) {
            searchReasonSaleReturnRule.execute(context);
        }
        else if(context.get("validateReturnReasonCode")!=null && (Boolean)context.get("validateReturnReasonCode")){
            // Reached only when all four earlier flags are missing or hold Boolean.FALSE.
            validateReasonSaleReturnRule.execute(context);
        }
        // Returns null whichever branch ran, so the caller reads any outcome from the context the
        // chosen rule worked on.
        return null;
    }

}
