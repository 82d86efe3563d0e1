package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.events.GetTransactionDataEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule created to fire the GetTransactionDataEvent to call the event listeners
 * created to obtain the data of the transactions seached by the criteria indicat
 * in the context.
 */
public class FiscalAuditReportRule extends BusinessAbstractRule implements Rule {


    /**
     * This method is the base method, which implements the business logic needed
     * by the process.
     *
     * @param context the current context, where the information was pushed by any other
     * rule or listener of the process.
     * @return an String, in most of the instances the result is null.
     */
    @Override
    public String doIt(Context context) {
        // asserts
        new ContextAssertions(context)
                .mandatory("transaction",
                           (fiscalAuditTransactionClass == null) ?
                                   fiscalAuditTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.FiscalAuditTransaction")
                                   : fiscalAuditTransactionClass)
                .mandatory("fiscalAuditPresentationType",
                           (stringClass == null) ?
                                   stringClass = loadClass("java.lang.String")
                                   : stringClass)
                .notNull("fiscalAuditFrom")
                .notNull("fiscalAuditTo");
        // Both bounds must share a runtime class, e.g. two Dates, or the comparison below would be
        // meaningless.
        if (!context.get("fiscalAuditFrom").getClass().isInstance(context.get("fiscalAuditTo")))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.FISCAL_AUDIT_FROM_TO_DIFFERENT_TYPES);
        }
        // Only Date bounds are order-checked; other bound types pass straight to the listeners.
        if (context.get("fiscalAuditFrom") instanceof Date) {
            Date from = context.getDate("fiscalAuditFrom");
            Date to = context.getDate("fiscalAuditTo");
            // Equal dates are allowed; only an end strictly before the start is rejected.
            if (to.before(from)) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.FISCAL_AUDIT_INVALID_RANGE);
            }
        }
        // fire event.
        fireGetTransactionDataEvent(context);
        return null;
    }

    protected void fireGetTransactionDataEvent(Context context) {
        context.fire(new GetTransactionDataEvent(context));
    }

    static private Class stringClass;
    static private Class fiscalAuditTransactionClass;
    static private Class loadClass(String param)
    {
        try {
            return Class.forName(param);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
