package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This operation is used to validate the stock of a serialized unit
 * linked item.
 */
public class StockSerializedUnitLinkedItemOperation  extends BaseTransactionalOperation{

		protected       Rule validateStockSerializedUnitConditionsRule;
		protected       Rule stockSerializedUnitERPInformationRule;	
		protected       Rule stockSerializedUnitLinkedItemCentralInformationRule;	
		protected       Rule stockSerializedUnitLinkedItemLocalInformationRule;	

	 /**
	  * Conditions are validated first, and then stock is read from ERP, central and local in that
	  * order, all through the same context.
	  */
	 protected Object doitTransacted(Context context) {

	    	// Validates stock of the Serialized Unit conditions 
	    	validateStockSerializedUnitConditionsRule.execute(context);
	    	
	    	// Executes Stock for ERP Rule
	    	stockSerializedUnitERPInformationRule.execute(context);
	    	
	    	// Executes Stock for Central of the Linked Item Rule
	    	stockSerializedUnitLinkedItemCentralInformationRule.execute(context);
	    	
	    	// Executes Stock for Local of the Linked Item Rule
	    	stockSerializedUnitLinkedItemLocalInformationRule.execute(context);
	    	
			return null;

	}

	
}
