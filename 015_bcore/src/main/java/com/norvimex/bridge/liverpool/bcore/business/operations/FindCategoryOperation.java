package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operacion principal para la búsqueda de categorias a traves de uCom.
 */
public class FindCategoryOperation extends BaseTransactionalOperation
{

	/**
	 *  Inyección del objeto LoadConfigurationRule
     */
	protected Rule loadConfigurationRule;

	/**
	 * Inyección del objeto ContactEICModuleRule
	 */
	protected Rule contactEICModuleRule;

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(com.norvimex.bridge.bcore.core.Context)
	 */
	@Override
	protected Object  doitTransacted(Context context) {

		// Configuration has to be loaded before the EIC module is contacted.
		loadConfigurationRule.execute(context);

		// Request type 36 selects the category search; it must be set before the EIC call, which
		// reads it from the context.
		context.put("eicRequestType", new Integer(36));

		contactEICModuleRule.execute(context);

		return null;
	}

}
