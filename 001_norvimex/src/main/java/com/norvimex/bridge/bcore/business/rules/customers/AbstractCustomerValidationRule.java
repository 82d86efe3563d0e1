package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

/**
 * Base for customer validation rules: doIt reads "customerData" from the context and hands it to
 * validate, so subclasses only implement validate and never touch the context.
 */
public abstract class AbstractCustomerValidationRule extends BusinessAbstractRule
		implements Rule {

	//-----------------------------------------------------------------------------
	/**
	 * Performs the actions needed to validate the specific account.
	 * @param customerData Customer to validate.
	 * @throws BcBusinessException thrown if a validation error occurs. 
	 */
	public abstract void validate(CustomerData customerData) throws BcBusinessException;

	//-----------------------------------------------------------------------------
	public final String doIt(Context context) {
		// Fetch the customerData from the context.
		CustomerData customerData = (CustomerData) context.get("customerData");
		
		// Validate the information.
		validate(customerData);

		// Return null.
		return null;
	}

}
