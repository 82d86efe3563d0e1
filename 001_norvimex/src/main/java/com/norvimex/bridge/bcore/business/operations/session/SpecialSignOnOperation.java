/*
 * Resumes a temporarily blocked session. It validates the user and reloads the session with
 * unblockTerminal set to 1, then adds the elapsed lock time to the session's running total. It may
 * allow the cash drawer to open for a pending tender-control transaction. It then validates cash
 * limits, saves the session, checks store status and sets notCommitTlog to TRUE.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operation to execute the SignOn Transaction.
 * 
 */
public class SpecialSignOnOperation extends TlogCommitterOperation 
{
	protected Rule validateUserRule;
    protected Rule loadOperatorSessionRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateCashLimitsParametersRule;
    protected Rule validateStoreStatusRule;

    /**
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */    
    protected Object doitTransacted(Context context) 
    {
    	validateUserRule.execute(context);
        context.put("unblockTerminal", new Integer(1));
        loadOperatorSessionRule.execute(context);
        context.put("transactionSubtype", TransactionSubtype.SIGN_ON);
                
        OperatorSession session = (OperatorSession)context.get("session");
        Transaction transaction = (Transaction)context.get("transaction");
        // The transaction is taken out of the context, so the rules after this point find no
        // "transaction" entry.
        context.remove("transaction");
        
        Long lockTime = session.getLockTime();
        if(lockTime != null){
            // Example: lock time 1,000,000 ms and current time 1,090,000 ms give 90,000 ms, which
            // added to a prior count of 30,000 makes 120,000. With no lock time the count is left
            // as it is.
            Long actualLockTime = new Long(System.currentTimeMillis() - lockTime.longValue());
            session.setLockTimeCount(new Long(actualLockTime.longValue() + session.getLockTimeCount().longValue()));
        }
        
        // to re-enable cash drawer 
        if(session.getSerializedTransaction() != null) {
        	transaction = session.getSerializedTransaction().getTransaction();
        	// Boolean.TRUE.equals treats a null option as false, so the drawer flag is set only
        	// for a tender-control transaction outside training mode with the option explicitly
        	// TRUE.
        	if(transaction.getType().is(TransactionType.TENDER_CONTROL) && !session.isTrainingMode() && Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getCashdrawerAlwaysEnabled())){
        		context.put("cashDrawerOpenAllowed", Boolean.TRUE);
        	}
        }
        
        // validate cash limits parameters
        validateCashLimitsParametersRule.execute(context);
        saveOperatorSessionRule.execute(context);
        
        // validate store status
        validateStoreStatusRule.execute(context);
        context.put("notCommitTlog", Boolean.TRUE);
                  
        return null;
    }      
}
