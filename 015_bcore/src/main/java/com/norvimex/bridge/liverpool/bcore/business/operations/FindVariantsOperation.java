package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operacion principal para la búsqueda de variantes a traves de uCom.
 */
public class FindVariantsOperation extends BaseTransactionalOperation
{

	/**
	 *  Inyección del objeto LoadConfigurationRule
     */
	protected Rule loadConfigurationRule;

	/**
	 * Inyección del objeto ContactEICModuleRule
	 */
	protected Rule contactEICModuleRule;

    /**
     * Inyección del objeto ProcessEICMessageRule.
     */
    protected Rule processEICMessageRule;

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(com.norvimex.bridge.bcore.core.Context)
	 */
	@Override
	protected Object  doitTransacted(Context context) {

		loadConfigurationRule.execute(context);

		// Request type 16 selects the variant search, and it has to be in the context before the
		// EIC call.
		context.put("eicRequestType", new Integer(16));

		contactEICModuleRule.execute(context);

		processEICMessageRule.execute(context);

		return null;
	}

}
