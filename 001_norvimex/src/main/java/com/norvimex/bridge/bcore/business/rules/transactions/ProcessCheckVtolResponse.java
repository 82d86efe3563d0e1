/*
 * Rule that returns null without reading or changing the context, so it has no effect where it
 * runs.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ProcessCheckVtolResponse
	extends BusinessAbstractRule
	implements Rule
{

    public String doIt(Context context) {

        return null;
    }
}
