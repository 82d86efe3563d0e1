package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operacion principal para la búsqueda de articulos.
 */
public class FindItemsLiverpoolOperation extends BaseTransactionalOperation {

    /**
	 * Inyección del objeto ValidateItemsSearchconditions
     */
	protected Rule validateItemsSearchConditionsRule;
	
	/**
	 * Inyección del objeto ValidateItemsSpecialSearchConditionsRule
     */
	protected Rule validateItemsSpecialSearchConditionsRule;

    /**
	 * Inyección del objeto SearchItemsInformation
     */
	protected Rule searchItemInformationRule;

    /**
   	 * Inyección del objeto SearchSpecialItemInformation
     */
   	protected Rule searchSpecialtemInformationRule;
	
    /**
	 *  Inyección del objeto LoadConfigurationRule
     */
	protected Rule loadConfigurationRule;

    /**
	 * Inyección del objeto ValidateConsultItemCode
     */
	protected Rule validateConsultItemCodeRule;

    /**
	 * Inyección del objeto FindWarranties
     */
	protected Rule findWarrantiesRule;

	@Override
	protected Object doitTransacted(Context context) {

		loadConfigurationRule.execute(context);
				
		// When no special search condition type is present, the standard search runs, including
		// the warranty lookup; otherwise only the special search path runs.
		if(context.get("itemSearchConditionType") == null){
			validateItemsSearchConditionsRule.execute(context);
			validateConsultItemCodeRule.execute(context);
			searchItemInformationRule.execute(context);
			findWarrantiesRule.execute(context);
		}else{
			validateItemsSpecialSearchConditionsRule.execute(context);
			searchSpecialtemInformationRule.execute(context);
		}
		
		return null;
	}
}
