/*
 * Validates the item search criteria in a fixed order and throws on the first one that fails. Each
 * key is optional, but if present it must have the stated type. The text criteria must be letters,
 * digits and spaces, the rows per page must be at least 1, and the result page must not be
 * negative. ValidateItemsSpecialSearchConditionsRule runs this after its own required-key checks.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.apache.commons.lang.StringUtils;

/**
 * Validates the item search conditions. Every criterion is optional; the first one that fails
 * throws.
 */
public class ValidateItemsSearchConditionsRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.optional( "itemCode", String.class )
			.optional( "itemCodeExactMatching", Boolean.class )
			.optional( "itemDescription", String.class )
			.optional( "hierarchyLevel1", String.class )
			.optional( "hierarchyLevel2", String.class )
			.optional( "hierarchyLevel3", String.class )
			.optional( "hierarchyLevel4", String.class )
			.optional( "rowsPage", Integer.class )
			.optional( "resultPage", Integer.class );

		// The order of these calls decides which error is reported when several criteria are bad:
		// the item code wins over the description, which wins over the hierarchy levels.
		validateAlphanumeric( (String) context.get( "itemCode" ), ErrorCodes.NOT_ALPHANUMERIC_ITEM_CODE );
		validateAlphanumeric( (String) context.get( "itemDescription" ), ErrorCodes.NOT_ALPHANUMERIC_DESCRIPTION );
		validateAlphanumeric( (String) context.get( "hierarchyLevel1" ), ErrorCodes.NOT_ALPHANUMERIC_HIERARCHY_LEVEL1 );
		validateAlphanumeric( (String) context.get( "hierarchyLevel2" ), ErrorCodes.NOT_ALPHANUMERIC_HIERARCHY_LEVEL2 );
		validateAlphanumeric( (String) context.get( "hierarchyLevel3" ), ErrorCodes.NOT_ALPHANUMERIC_HIERARCHY_LEVEL3 );
		validateAlphanumeric( (String) context.get( "hierarchyLevel4" ), ErrorCodes.NOT_ALPHANUMERIC_HIERARCHY_LEVEL4 );

		Integer rows       = (Integer) context.get( "rowsPage" );
		Integer resultPage = (Integer) context.get( "resultPage" );
		// A rows value of 0 is rejected, while a result page of 0 passes the next check.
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

	/**
	 * Letters, digits and spaces are accepted; a null value is skipped.
	 */
	protected void validateAlphanumeric(String value, int errorCode)
	{
		// Only ends are trimmed, so a trailing tab passes ("ab\t") but an inner one fails
		// ("a\tb"). An empty or all-space value passes because isAlphanumericSpace accepts it.
		if( value != null && !StringUtils.isAlphanumericSpace( value.trim() ) )
		{
			throw BcBusinessExceptionFactory.create( errorCode );
		}
	}
}
