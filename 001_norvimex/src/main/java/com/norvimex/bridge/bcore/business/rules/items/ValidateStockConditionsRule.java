package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Validates the stock search conditions the stock service put into the context before the
 * stock sources (ERP, central, local) are queried: a known search option, at least one item
 * code (single or in the code list) and valid paging values.
 */
public class ValidateStockConditionsRule extends BusinessAbstractRule implements Rule
{
	/** Search options set by the stock service. */
	protected static final List SEARCH_OPTIONS = Arrays.asList(new String[] { "LOCAL", "ERP", "CENTRAL", "DISTRIBUTION_CENTER" });

	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.mandatory( "stockSearchOption", String.class )
			.optional( "itemCode", String.class )
			.optional( "itemCodesList", List.class )
			.optional( "rowsPage", Integer.class )
			.optional( "resultPage", Integer.class );

		// The match is exact and case sensitive: "local" or "ERP " is rejected.
		if( !SEARCH_OPTIONS.contains( context.get( "stockSearchOption" ) ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING );
		}

		List itemCodes = (List) context.get( "itemCodesList" );
		// Either a non-blank single code or a non-empty list is enough. The list entries
		// themselves are not checked.
		if( StringUtils.isBlank( (String) context.get( "itemCode" ) ) && ( itemCodes == null || itemCodes.isEmpty() ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING );
		}

		Integer rows       = (Integer) context.get( "rowsPage" );
		Integer resultPage = (Integer) context.get( "resultPage" );
		// Same paging limits as the item search: at least one row per page, and no negative page.
		if( rows != null && rows.intValue() < 1 )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_ROWS_PAGE_NUMBER );
		}
		if( resultPage != null && resultPage.intValue() < 0 )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_RESULT_PAGE_NUMBER );
		}
		return null;
	}
}
