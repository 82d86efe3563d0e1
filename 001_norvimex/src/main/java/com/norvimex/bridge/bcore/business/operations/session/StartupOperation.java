/*
 * Starts a terminal. It validates store and terminal startup, loads configuration and initializes
 * three subsystems, then handles any unfinished transaction and uncommitted TLOGs. Finally it
 * preloads four reason lists into the context. Each reason search leaves its result under
 * "reasonList", which is moved to its own key before the next search runs.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class StartupOperation extends BaseTransactionalOperation 
{
    protected Rule validateTerminalStartupRule;
    protected Rule validateStoreStartupRule;
    protected Rule loadConfigurationRule;
    protected Rule initializeSecurityContextRule;
    protected Rule initializeTlogSenderRule;
    protected Rule initializePromoRule;
    protected Rule handleUnfinishedTransactionRule;
    protected Rule checkUncommitedTlogsRule;
    protected Rule searchCancelReasonRule;
    protected Rule searchReasonSaleReturnRule;
    protected Rule searchSaleItemDiscountReasonRule;
    protected Rule searchSaleTransactionDiscountReasonRule;
    protected Rule checkVtolPendingCodesRule;
    
    /** 
     * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(Context)
     */
    protected Object doitTransacted(Context context) 
    {                
        // validate store startup 
        validateStoreStartupRule.execute(context);
        
        // validate terminal startup
        validateTerminalStartupRule.execute(context);
        
        // load the terminal configuration
        loadConfigurationRule.execute(context);
        
        initializeApps(context);

        handleUnfinishedTransactionRule.execute(context);
        
        // check for uncommitted tlogs
        checkUncommitedTlogsRule.execute(context);
        
        // configure page info for searching
        context.put("rowsPage", new Integer(1000));
        // Set once and shared by all four searches: 1000 rows per page, page index 0.
        context.put("resultPage", new Integer(0));
        
        // search for the cancel reasons
        searchCancelReasonRule.execute(context);
        // Removing "reasonList" before the next search keeps one search's result from being read
        // as the next one's; the same move follows each search.
        context.put("cancel_reasons_list", context.remove("reasonList"));
        
        // search for the reason sale return reasons
        searchReasonSaleReturnRule.execute(context);
        context.put("sale_return_reasons_list", context.remove("reasonList"));
        
        // search for the item discount reasons
        searchSaleItemDiscountReasonRule.execute(context);
        context.put("item_discount_reasons_list", context.remove("reasonList"));
        
        // search for the sale transaction discs reasons
        searchSaleTransactionDiscountReasonRule.execute(context);
        context.put("sale_transaction_reason_list", context.remove("reasonList"));
        checkVtolPendingCodesRule.execute(context);
        return null;
    }

    /**
     * synchronized locks on this operation instance, so concurrent calls on the same instance run
     * the promotion, TLOG sender and security context initializations one call at a time; calls on
     * different instances are not serialized.
     */
    protected synchronized void initializeApps(Context context) {
    	// initialize promotion
    	initializePromoRule.execute(context);
    	initializeTlogSenderRule.execute(context);
    	initializeSecurityContextRule.execute(context);
    }
}
