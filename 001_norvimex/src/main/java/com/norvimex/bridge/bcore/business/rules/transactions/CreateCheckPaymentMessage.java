/*
 * doIt does nothing and returns null, so adding this rule leaves the context unchanged.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CreateCheckPaymentMessage extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        return null;
    }
}
