/*
 * Declares the customer-order editing activity, which adds no members beyond what it inherits from
 * AbstractActivity.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.EditingCustomerOrderActivity;
import com.norvimex.bridge.bcore.core.AbstractActivity;

public class EditingCustomerOrderActivityImpl extends AbstractActivity
		implements EditingCustomerOrderActivity {

}
