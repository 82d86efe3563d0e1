package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This operation is used to validate the item stock. The
 * stock conditions are validated and the stock information is searched
 * in the ERP, the central and the local database.
 */
public class StockOperation  extends BaseTransactionalOperation{
 
	protected       Rule validateStockConditionsRule;
	protected       Rule stockERPInformationRule;	
	protected       Rule stockCentralInformationRule;	
	protected       Rule stockLocalUniqueInformationRule;	
	protected       Rule stockLocalInformationRule;	    

    /**
     * Conditions are validated before any stock source is queried. The sources are then read in a
     * fixed order: ERP, central, local unique, then local, with each sharing the same context.
     */
    protected Object doitTransacted(Context context) {
        
    	

    	// Validates stock conditions to search for items
    	validateStockConditionsRule.execute(context);
    	
    	// Executes Stock for ERP Rule
    	stockERPInformationRule.execute(context);
    	
    	// Executes Stock for Central Rule
    	stockCentralInformationRule.execute(context);
    	
    	// Executes Stock for Local Unique Rule
    	stockLocalUniqueInformationRule.execute(context);
    	
    	// Executes Stock for Local Rule
    	stockLocalInformationRule.execute(context);
    	
        return null;
         

   }

}
