package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operation that marks the ticket as a gift
 */
public class GiftTicketOperation extends BaseTransactionalOperation{

    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule giftTicketRule;
    protected Rule saveOperatorSessionRule;

    /**
      * Marks the current ticket as a gift
      * @param context the context to be used by the operation
      * @return a null object
      */
    protected Object doitTransacted(Context context){
        //Load operator session
        loadOperatorSessionRule.execute(context);

        //Validate if operator has permission to perform operation
        approveOperationsRule.execute(context);

        //Get transaction
        OperatorSession session = (OperatorSession) context.get("session");
        // giftTicketRule reads the transaction from the context, so it must be set beforehand.
        context.put("transaction", session.getSerializedTransaction().getTransaction());
        


        // Marks the whole ticket as a gift; no role check runs beyond approveOperationsRule.
        giftTicketRule.execute(context);
        
        saveOperatorSessionRule.execute(context);

        return null;
    }
}
