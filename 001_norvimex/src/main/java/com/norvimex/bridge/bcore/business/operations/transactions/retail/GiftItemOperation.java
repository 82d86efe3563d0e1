package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operation that allows gifting a line item
 */
public class GiftItemOperation extends BaseTransactionalOperation{

    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule getItemGiftRule;
    protected Rule validateItemGiftRule;
    protected Rule giftItemTicketRule;
    protected Rule saveOperatorSessionRule;

    /**
      * Marks an item of the ticket as a gift
      * @param context the context to be used by the operation
      * @return a null object
      */
    protected Object doitTransacted(Context context){

        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);

        //Verify if operator has enough roles to perform the operation
        context.put("userRole", "pos-gift-item");
        // The role and authorization request must be in the context before
        // validateOperatorRoleRule runs.
        context.put("userAuthorizationRequest", "giftItem");

        validateOperatorRoleRule.execute(context);

        OperatorSession session = (OperatorSession) context.get("session");
        // The gift rules read the transaction from the context, so it is set from the session
        // first.
        context.put("transaction", session.getSerializedTransaction().getTransaction());

        // The item is resolved before the gift is applied. validateItemGiftRule is declared but
        // never executed in this method.
        getItemGiftRule.execute(context);

        giftItemTicketRule.execute(context);

        saveOperatorSessionRule.execute(context);

        return null;
    }
}
