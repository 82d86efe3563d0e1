package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * <p>
 * Title: TerminalReportOperation
 * </p>
 * <p>
 * Description: Operation used to generate the terminal state report after
 * loading the configuration and evaluating promotions
 * </p>
 */
public class TerminalReportOperation extends BaseTransactionalOperation {

    protected Rule loadConfigurationRule;

    protected Rule generateTerminalStateReportRule;

    protected Rule evaluatePromotionsRule;





    @Override
    protected Object doitTransacted(Context ctx) {
        // The promotion status key is set to "INITRX" before any rule runs, so promotion
        // evaluation starts from a fresh transaction state.
        ctx.put("transactionStatusPromo","INITRX");
        // Configuration is loaded first because promotion evaluation and the report both read it
        // from the context.
        loadConfigurationRule.execute(ctx);
        evaluatePromotionsRule.execute(ctx);
        generateTerminalStateReportRule.execute(ctx);
        return null;
    }






}
