package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;

import org.apache.commons.lang.StringUtils;

/**
 * Validates the serialized unit stock search conditions; for a linked item search the parent
 * item code must come with the parent serialized unit code.
 */
public class ValidateStockSerializedUnitConditionsRule extends ValidateStockConditionsRule
{
	/**
	 * These checks run before the parent's, so a parent mismatch is reported before a bad search
	 * option or missing item code.
	 */
	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.optional( "itemParentCode", String.class )
			.optional( "serializedUnitCodeParent", String.class );

		// Both parent values are given, or both are blank. A parent item code without its
		// serialized unit code, or the reverse, is rejected.
		if( StringUtils.isBlank( (String) context.get( "itemParentCode" ) ) != StringUtils.isBlank( (String) context.get( "serializedUnitCodeParent" ) ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING );
		}
		return super.doIt( context );
	}
}
