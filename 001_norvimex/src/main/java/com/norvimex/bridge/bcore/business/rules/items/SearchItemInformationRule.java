/*
 * Finds items of a store by code or by description and hierarchy levels, one page at a time. The
 * store code is resolved first; an unknown code stops the search. The query runs through the
 * overridable search method with defaults for the match mode and paging. Business exceptions pass
 * through unchanged and any other failure is logged and wrapped. The page of items, the page count
 * and the store id go into the context; a code search that finds nothing throws ITEM_NOT_FOUND.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Searches the items matching the search conditions and puts the page of items under "itemList",
 * the page count under "pageCount" and the store id under "storeId".
 */
public class SearchItemInformationRule extends BusinessAbstractRule implements Rule
{
	private static final Logger logger = LoggerFactory.getLogger(SearchItemInformationRule.class);

	/** Page size used when the caller gives none. */
	protected static final int DEFAULT_ROWS_PAGE = 10;

	public String doIt(Context context)
	{
		new ContextAssertions(context)
			.mandatory("storeCode", String.class)
			.optional("itemCode", String.class)
			.optional("itemCodeExactMatching", Boolean.class)
			.optional("itemDescription", String.class)
			.optional("hierarchyLevel1", String.class)
			.optional("hierarchyLevel2", String.class)
			.optional("hierarchyLevel3", String.class)
			.optional("hierarchyLevel4", String.class)
			.optional("rowsPage", Integer.class)
			.optional("resultPage", Integer.class);

		String itemCode = (String) context.get("itemCode");
		// An unknown store code is reported as STORE_CODE_REQUIRED, the same as a missing one.
		Store store = ((IStoreDAO) DaoFactory.create(IStoreDAO.class)).getStoreByCode((String) context.get("storeCode"));
		if (store == null)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_REQUIRED);
		}

		IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
		Object[] result;
		try
		{
			// A null code becomes "", exact matching defaults to true, the page to 0 and the page
			// size to DEFAULT_ROWS_PAGE.
			result = search(context, itemDAO, itemCode == null ? "" : itemCode.trim(),
					context.getBool("itemCodeExactMatching", true),
					getPage(context, "resultPage", 0), getPage(context, "rowsPage", DEFAULT_ROWS_PAGE));
		}
		catch (BcException e)
		{
			// Rethrown as is so its error code is not replaced by ITEM_ACCESS_INFORMATION_FAIL.
			throw e;
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			// Any other failure is logged with its stack and wrapped with its cause.
			throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_ACCESS_INFORMATION_FAIL, e);
		}

		// An item code that matches nothing is reported; a criteria search may come back empty.
		if (result == null && itemCode != null && itemCode.trim().length() > 0)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOUND).arg(itemCode);
		}
		// With a null result and no item code, itemList and pageCount stay unset while storeId is
		// still published.
		if (result != null)
		{
			context.put("itemList", result[0]);
			context.put("pageCount", result[1]);
		}
		context.put("storeId", store.getId());
		return null;
	}

	/**
	 * Runs the DAO query; element 0 of the answer is the item list and element 1 the page count.
	 */
	protected Object[] search(Context context, IItemDAO itemDAO, String itemCode, boolean exactMatching,
			Integer resultPage, Integer rowsPage)
	{
		// Subclasses may override this to change the query; callers read element 0 as the items
		// and element 1 as the page count.
		return itemDAO.getItems(itemCode, exactMatching,
				(String) context.get("itemDescription"),
				(String) context.get("hierarchyLevel1"),
				(String) context.get("hierarchyLevel2"),
				(String) context.get("hierarchyLevel3"),
				(String) context.get("hierarchyLevel4"),
				resultPage, rowsPage);
	}

	/**
	 * An absent key gives the default, e.g. no "rowsPage" yields 10 and no "resultPage" yields 0.
	 */
	private Integer getPage(Context context, String key, int defaultValue)
	{
		Integer value = (Integer) context.get(key);
		return value != null ? value : new Integer(defaultValue);
	}
}
