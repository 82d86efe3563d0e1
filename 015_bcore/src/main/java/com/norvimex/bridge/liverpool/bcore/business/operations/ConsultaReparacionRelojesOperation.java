/*
 * Prepares a watch-repair query. Configuration and the operator session are loaded first. A failed
 * session load and an open transaction each end with a business error. The browser URL is
 * validated only when the context has no "urlWatchResponse". validateReparacionRelojesRule runs
 * last.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ConsultaReparacionRelojesOperation extends BaseTransactionalOperation {
    protected Rule loadConfigurationRule;
    protected Rule validateBrowserUrlRule;
    protected Rule loadOperatorSessionRule;
    protected Rule validateReparacionRelojesRule;

    public ConsultaReparacionRelojesOperation() {
    }

    protected Object doitTransacted(Context context) {
        this.loadConfigurationRule.execute(context);

        // Any exception from loading the session is replaced by the CONSULTS_LOGGED_OPERATOR
        // business error.
        try {
            this.loadOperatorSessionRule.execute(context);
        } catch (Exception e) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONSULTS_LOGGED_OPERATOR);
        }

        OperatorSession session = (OperatorSession)context.get("session");
        // A session holding a serialized transaction with a transaction inside blocks the query.
        if(session.getSerializedTransaction() != null && session.getSerializedTransaction().getTransaction() != null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_IN_PROGRESS_RELOJES);
        }

        final String browserResponse = (String)context.get("urlWatchResponse");
        // The URL check runs only on the first pass, before a browser response is in the context.
        if(browserResponse == null) {
            context.put("browserId", ConstantsLiverpoolModel.BrowserBtnId.PRESUPUESTO_RELOJES_BTN_ID);
            this.validateBrowserUrlRule.execute(context);
        }

        // Runs on both paths once the earlier checks have passed.
        this.validateReparacionRelojesRule.execute(context);
        return null;
    }
}
