/*
 * Lets a supervisor clear a blocked terminal. It validates the user as a supervisor with the
 * forced-sign-off role and reloads the session with unblockTerminal set to 0. It voids any
 * transaction serialized in the session, then writes a SIGN_OFF transaction and closes the
 * session. When a pending transaction exists, two TLOGs are generated and saved in one call.
 */
package com.norvimex.bridge.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operation to execute the Unblock Terminal Transaction.
 * 
 */
public class UnblockTerminalOperation extends TlogCommitterOperation 
{
	protected Rule validateUserRule;
    protected Rule loadOperatorSessionRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule addPromotionsForTicketRule;
    protected Rule finishTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule closeOperatorSessionRule;
    protected Rule validateForcedSignoffBySupervisorRule;

    /**
     * @see BaseTransactionalOperation#doitTransacted(Context)
     */    
    protected Object doitTransacted(Context context) 
    {
    	context.put("validateSupervisor", Boolean.TRUE);
        context.put("validateRole", "pos-sup-signoff-forzado");
        validateUserRule.execute(context);
        context.put("unblockTerminal", new Integer(0));
        loadOperatorSessionRule.execute(context);
        
        OperatorSession session = (OperatorSession)context.get("session");
        
        // to void transaction
         if(session.getSerializedTransaction() != null && session.getSerializedTransaction().getTransaction() != null){
        	 // The pending transaction replaces the context's "transaction" entry, and after the
        	 // promotions rule runs it is finished with txVoidFlag TRUE and its TLOG written.
        	 context.put("transaction", session.getSerializedTransaction().getTransaction());
        	 addPromotionsForTicketRule.execute(context);
        	 context.put("txVoidFlag", Boolean.TRUE); 
        	 finishTransactionRule.execute(context);
        	 generateTransactionTlogRule.execute(context);
 	        saveTransactionTlogRule.execute(context);
         }
         // create a new transaction
         context.put("transactionSubtype", TransactionSubtype.SIGN_OFF);
         // The forced sign-off check runs before the SIGN_OFF transaction is created, so a failure
         // stops the operation before any sign-off TLOG is written, although the void TLOG above,
         // if any, has already been saved.
         validateForcedSignoffBySupervisorRule.execute(context);
         createTransactionRule.execute(context);        

         // identify the TRANSACTION
         identifyTransactionRule.execute(context);        

         // send SignOff TLOG to TLOG Manager        
         generateTransactionTlogRule.execute(context);        
         saveTransactionTlogRule.execute(context);
      
         closeOperatorSessionRule.execute(context);
              
         return null;
    }     
}
