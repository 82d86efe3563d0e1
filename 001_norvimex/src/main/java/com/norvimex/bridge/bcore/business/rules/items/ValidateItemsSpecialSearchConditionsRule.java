package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;

import org.apache.commons.lang.StringUtils;

/**
 * Validates the special (related items) search: the condition type and the item code it relates
 * to are required, the other criteria are checked as in the plain search.
 */
public class ValidateItemsSpecialSearchConditionsRule extends ValidateItemsSearchConditionsRule
{
	public String doIt(Context context)
	{
		// These assertions only check presence and type. A present but blank value is caught by
		// the checks below.
		new ContextAssertions( context )
			.mandatory( "itemSearchConditionType", String.class )
			.mandatory( "itemCode", String.class );

		if( StringUtils.isBlank( (String) context.get( "itemSearchConditionType" ) ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.CONTEXT_VALUE_NULL ).arg( "itemSearchConditionType" );
		}
		// A blank item code is reported with the same code as a non-alphanumeric one.
		if( StringUtils.isBlank( (String) context.get( "itemCode" ) ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.NOT_ALPHANUMERIC_ITEM_CODE );
		}
		// The parent rule then applies the alphanumeric and paging checks, including to this item
		// code.
		return super.doIt( context );
	}
}
