/*
 * Fills in a missing code on the CustomerData held in the context under "customerData", taking the
 * code from the subclass's generateCode; doIt is final, so subclasses supply only the code.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import org.apache.commons.lang.StringUtils;

public abstract class GenerateErpCodeRule extends BusinessAbstractRule
		implements Rule {

	public abstract String generateCode(CustomerData customerData) throws BcBusinessException;
		
	public final String doIt(Context context) {
		CustomerData customerData = (CustomerData) context.get("customerData");
		
		// isEmpty treats null and "" as empty but not whitespace, so a code of spaces is kept and
		// generateCode is not called.
		if(StringUtils.isEmpty(customerData.getCode())) {
			String code = generateCode(customerData);
			customerData.setCode(code);
		}
		
		return null;
	}

}
