/*
 * Overrides the inherited close flow entirely, so none of the parent's session, tlog or close
 * steps run; only configuration loading and the store close check execute.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.fiscal;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CheckDailyCloseOperation extends DailyCloseOperation {
    protected Rule loadConfigurationRule;
    protected Rule validateDailyCloseJobRule;
    protected Rule checkStoreCloseRule;

    protected Object doitTransacted(Context context) {
        loadConfigurationRule.execute(context);
        checkStoreCloseRule.execute(context);
        return null;
    }
}
