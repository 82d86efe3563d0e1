package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This operation is used to process an item inventory journal entry.
 */
public class ProcessItemInventoryJournalEntryOperation extends BaseTransactionalOperation
{
    //##################################################################
    //##                  Business Rules                              ##
    //##################################################################
    //~ Instance fields ------------------------------------------------------------------------------------------------

    /**
     * Processes an inventory journal entry of an item
     * */
    protected Rule processItemInventoryJournalEntryRule;

    //~ Methods --------------------------------------------------------------------------------------------------------

    //##################################################################
    //#                       Methods                                 ##
    //##################################################################

    /**
     * Processes the data in a transaction
     *
     * @param  context  The operation Context
     *
     * @return  Object
     *
     * @transaction
     */
    protected Object doitTransacted(Context context)
    {
        // All of the journal entry processing happens in this rule. It runs inside the transaction
        // opened by doitTransacted, so a failure there rolls back together with the rest of that
        // transaction.
        processItemInventoryJournalEntryRule.execute(context);

        return null;
    }
}
