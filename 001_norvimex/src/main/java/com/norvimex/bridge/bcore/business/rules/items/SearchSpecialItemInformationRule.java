package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.IItemDAO;

/**
 * Special item search: finds the items related to "itemCode" by the condition type given under
 * "itemSearchConditionType", with the same result keys as the plain search.
 */
public class SearchSpecialItemInformationRule extends SearchItemInformationRule
{
	/**
	 * The condition type is asserted before the plain search runs, so a missing type fails before
	 * any item lookup.
	 */
	public String doIt(Context context)
	{
		new ContextAssertions(context).mandatory("itemSearchConditionType", String.class);
		return super.doIt(context);
	}

	/**
	 * Description and hierarchy levels are optional; an absent key is passed on as null.
	 */
	protected Object[] search(Context context, IItemDAO itemDAO, String itemCode, boolean exactMatching,
			Integer resultPage, Integer rowsPage)
	{
		return itemDAO.getRelatedItems((String) context.get("itemSearchConditionType"), itemCode, exactMatching,
				(String) context.get("itemDescription"),
				(String) context.get("hierarchyLevel1"),
				(String) context.get("hierarchyLevel2"),
				(String) context.get("hierarchyLevel3"),
				(String) context.get("hierarchyLevel4"),
				resultPage, rowsPage);
	}
}
