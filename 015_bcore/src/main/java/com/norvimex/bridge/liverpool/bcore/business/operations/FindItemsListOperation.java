package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operacion principal para la búsqueda y manejo de carrito en Web
 */
public class FindItemsListOperation	extends BaseTransactionalOperation {

	/**
	 *  Inyección del objeto LoadConfigurationRule
     */
	protected Rule loadConfigurationRule;

	/**
	 *  Inyección del objeto ValidateConsultItemCodeListRule
     */
	protected Rule validateConsultItemCodeListRule;

    /**
	 * Inyección del objeto SearchItemListInformationRule
     */
	protected Rule searchItemListInformationRule;

	/**
	 * Inyección del objeto EvaluatePromotionsRule
     */
	protected Rule evaluatePromotionsRule;

	/**
	 * Inyección del objeto FinishItemList
     */
	protected Rule finishItemListRule;


	/**
	 * Configuration and code validation come before the search, and finishItemListRule always runs
	 * last.
	 */
	@Override
	protected Object doitTransacted(Context context) {

		loadConfigurationRule.execute(context);

		validateConsultItemCodeListRule.execute(context);

		searchItemListInformationRule.execute(context);

		// Promotions are evaluated only when the flag is set and a promotion context exists; if
		// either is missing, the promotion step is skipped.
		if(context.getBool("findItemListToPromo") &&
			context.get("contextPromoFindItemList") != null) {
			evaluatePromotionsRule.execute(context);
		}

		finishItemListRule.execute(context);

		return null;
	}

}
