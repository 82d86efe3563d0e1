/*
 * Rule whose doIt does nothing and returns null, leaving the context, session and transaction
 * unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

public class DetermineCardTypeLiverpoolRule extends BusinessAbstractRule {


    @Override
    protected String doIt(final Context context) {
        return null;
    }

}
