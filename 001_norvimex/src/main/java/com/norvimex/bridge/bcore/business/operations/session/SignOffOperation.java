/*
 * Signs an operator off. It loads and approves the session, checks the role against fixed sign-off
 * values, and disconnects devices. It then builds a SIGN_OFF transaction and generates and saves
 * its TLOG before the session is closed. The session and transaction pass between the rules only
 * through the context keys "session" and "transaction", so each step depends on what earlier ones
 * put there.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

/**
 * Operation to execute the SignOff Transaction.
 * 
 */
public class SignOffOperation extends TlogCommitterOperation 
{
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateDisconnectionRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule closeOperatorSessionRule;
    protected Rule checkVtolPendingCodesRule;

    /**
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */
    protected Object doitTransacted(Context context) 
    {
        loadOperatorSessionRule.execute(context);                
        approveOperationsRule.execute(context);
        // check user role is valid and authorized for the Operation "signOff"
        context.put("userRole", "pos-signoff");
        context.put("userAuthorizationRequest", "signOff");
        validateOperatorRoleRule.execute(context);
        
        // Disconnect devices        
        validateDisconnectionRule.execute(context);
        
        // create a new transaction
        context.put("transactionSubtype", TransactionSubtype.SIGN_OFF);
        createTransactionRule.execute(context);        
        // identify the TRANSACTION
        identifyTransactionRule.execute(context);        
        // Read after identification, so the transaction already carries its ID; a missing entry
        // under either key causes a NullPointerException on the next lines.
        OperatorSession session = (OperatorSession)context.get("session");
        Transaction transaction = (Transaction)context.get("transaction");
        transaction.setSignBeginDateTime(session.getSignBeginTime());
        transaction.setSignEndDateTime(new Date());
        // Copies the sign-off transaction number into the session before the TLOG is written and
        // the session closed.
        session.set("transactionId", transaction.getTransactionID().getTransactionNumber());
        
        // send SignOff TLOG to TLOG Manager        
        generateTransactionTlogRule.execute(context);        
        saveTransactionTlogRule.execute(context);
                
        closeOperatorSessionRule.execute(context);
        
        // if pending vtol codes force transference
        checkVtolPendingCodesRule.execute(context);        
        return null;
    }
}
