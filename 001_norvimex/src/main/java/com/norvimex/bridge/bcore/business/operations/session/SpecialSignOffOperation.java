/*
 * Performs a forced sign-off that blocks the terminal for a time. It loads the session, runs the
 * credit control and a forced device disconnection, stamps the session with a lock time, then
 * closes and saves it. Unlike SignOffOperation it runs no transaction or TLOG rules.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operation to execute the Forced SignOff Transaction.
 * 
 */
public class SpecialSignOffOperation extends TlogCommitterOperation 
{
    protected Rule loadOperatorSessionRule;
    protected Rule validateDisconnectionRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule closeOperatorSessionRule;
    protected Rule saveOperatorSessionRule;
    protected Rule controlCreditNotAllowedRule;
    protected Rule checkVtolPendingCodesRule;

    /**
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */
    protected Object doitTransacted(Context context) 
    {
        loadOperatorSessionRule.execute(context);
        controlCreditNotAllowedRule.execute(context);  
        // Disconnect devices
        context.put("forcedDisconnection", Boolean.TRUE);
        validateDisconnectionRule.execute(context);                                
                        
        // mark the sign off as a temporal terminal block
        context.put("transactionSubtype", TransactionSubtype.SIGN_OFF);
        // These keys are placed in the context for the rules that follow; nothing in this method
        // reads them back.
        context.put("temporalBlockedTerminal", Boolean.TRUE);
        OperatorSession session = (OperatorSession)context.get("session");
        
        // set lock time
        session.setLockTime(new Long(System.currentTimeMillis()));
        
        // The lock time, in milliseconds since the epoch, is set before the session is closed and
        // saved. SpecialSignOnOperation later subtracts it from the current time to add up how
        // long the terminal stayed locked.
        closeOperatorSessionRule.execute(context);
        saveOperatorSessionRule.execute(context);
        
        // if pending vtol codes force transference
        checkVtolPendingCodesRule.execute(context);
                
        return null;
    }
            
}
