/*
 * Stores the integer 56 under "eicRequestType" in the shared context and returns null, reading
 * nothing from the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SubTrxOmsWsRule extends BusinessAbstractRule {

    protected Rule contactEICModuleRule;

    protected String doIt(Context context) {
        context.put("eicRequestType", new Integer(56));

        return null;
    }

}
