/*
 * Extends the base startup: an active-agents thread is started first, then the inherited startup
 * runs, then the Liverpool-specific rules run in a fixed order over the shared context. The
 * application initialization step is replaced by a synchronized set of rules.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.session.StartupOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Implementation of the Start Up
 */
public class StartupLiverpoolOperation extends StartupOperation {

    protected Rule initializeVtolStoreRule;
    protected Rule inicializeValuesLiverpoolRule;
    protected Rule updateTerminalTypeLiverpoolRule;
    protected Rule validateOptionalForceKeysOperationRule;
    protected Rule initializeSendTlogThreadRule;
    protected Rule initializeActiveAgentsThreadRule;
    protected Rule initializeVersionRule;
    protected Rule validateAlternativeServerRule;
    protected Rule initializePromoMapVersionRule;
    protected Rule loadRefundCausesRule;

    protected Object doitTransacted(Context context) {
        // Runs ahead of super.doitTransacted, so this thread is already started when the inherited
        // startup steps execute.
        initializeActiveAgentsThreadRule.execute(context);
        super.doitTransacted(context);
        validateAlternativeServerRule.execute(context);
        inicializeValuesLiverpoolRule.execute(context);
        updateTerminalTypeLiverpoolRule.execute(context);
        validateOptionalForceKeysOperationRule.execute(context);
        initializePromoMapVersionRule.execute(context);
        loadRefundCausesRule.execute(context);

        return null;
    }

    /**
     * Does not call super, so only these four rules run, in this order; it is synchronized on the
     * instance so concurrent calls do not interleave.
     */
    protected synchronized void initializeApps(Context context) {
        initializePromoRule.execute(context);
        initializeVtolStoreRule.execute(context);
        initializeSendTlogThreadRule.execute(context);
        initializeVersionRule.execute(context);
    }

}
