/*
 * Runs the store-close checks for a terminal: a check operation fills flags in the shared context,
 * and when mustPOSEOD is set, an optional daily close runs before the POS daily close operation. A
 * failure in the optional daily close is logged and raised as an audit event instead of being
 * rethrown, so the POS daily close still runs after it. checkStoreStatus ends the activity with an
 * outcome chosen from the storeCloseInProgress flag. runTerminalDailyClose runs the same steps
 * after a different check operation and does not call finish.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.StoreCloseActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.base.TransactionalOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StoreCloseActivityImpl extends AbstractActivity implements
        StoreCloseActivity {

    /**
     * El <i>Logger</i>
     */
    private static final Logger logger = LoggerFactory
            .getLogger(TransactionalOperation.class);

    public void checkStoreStatus(boolean makeDailyClose) {

        Operations.doit("checkStoreCloseInProgress", getContext());
        // Both flags default to FALSE when the check operation leaves them out of the context.
        Boolean storeCloseInProgress = getContext().getBoolean(
                "storeCloseInProgress", Boolean.FALSE);
        Boolean mustPOSEOD = getContext().getBoolean("mustPOSEOD",
                Boolean.FALSE);

        if (mustPOSEOD.booleanValue()) {
            if (makeDailyClose) {
                try {
                    Operations.doit("dailyCloseOperation", getContext());
                } catch (Exception e) {
                    // The stack trace is logged only at debug level; otherwise only the message is
                    // logged.
                    if (logger.isDebugEnabled()) logger.error(e.getMessage(), e);
                    else logger.error(e.getMessage());

                    final BcException bBE = BcBusinessExceptionFactory
                            .create(ErrorCodes.AUTOMATIC_DAILY_CLOSE_PROBLEM);
                    getContext().fire(new CreatingAuditEvent(bBE, getContext()));
                }
            }
            Operations.doit("posDailyCloseOperation", getContext());
        }

        // The outcome is "success" only when the flag is exactly FALSE; any other value ends with
        // a null outcome but the same transaction-selection representation.
        if (Boolean.FALSE.equals(storeCloseInProgress)) {
            finish("success", RepresentationsFactory
                    .createForTxSelection(getContext()));
        } else {
            finish(null, RepresentationsFactory.createForTxSelection(getContext()));
        }

    }

    public void runTerminalDailyClose(boolean makeDailyClose) {

        Operations.doit("checkDailyCloseOperation", getContext());
        Boolean mustPOSEOD = getContext().getBoolean("mustPOSEOD", Boolean.FALSE);

        if (mustPOSEOD.booleanValue()) {
            if (makeDailyClose) {
                try {
                    Operations.doit("dailyCloseOperation", getContext());
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) logger.error(e.getMessage(), e);
                    else logger.error(e.getMessage());

                    final BcException bBE = BcBusinessExceptionFactory
                            .create(ErrorCodes.AUTOMATIC_DAILY_CLOSE_PROBLEM);
                    getContext().fire(new CreatingAuditEvent(bBE, getContext()));
                }
            }
            Operations.doit("posDailyCloseOperation", getContext());
        }
    }
}
