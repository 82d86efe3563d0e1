/*
 * Customer validation that rejects customer data whose code is null, throwing
 * CUSTOMER_FIELDS_MISSING.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateErpCodeRule extends AbstractCustomerValidationRule
{
	public ValidateErpCodeRule()
	{
		super();
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.norvimex.bridge.bcore.business.rules.customers.AbstractCustomerValidationRule#validate(CustomerData)
	 */
	public void validate( CustomerData customerData ) throws BcBusinessException
	{
		// Only null is checked; any non-null code is accepted without a format check.
		if( customerData.getCode() == null )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_FIELDS_MISSING );
		}
	}
}
