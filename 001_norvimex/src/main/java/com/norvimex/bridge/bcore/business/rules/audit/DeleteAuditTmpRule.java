/*
 * Deletes the current transaction's temporary audit file, using the inherited getAuditTmpFileName
 * to build its name from the context's transactionId and the inherited delete to remove it.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.core.Context;

public class DeleteAuditTmpRule
    extends OperatorFileAuditRule {
    /**
     * @see com.norvimex.bridge.bcore.operations.base.Rule#execute(com.norvimex.bridge.bcore.core.Context)
     */
    public String execute(Context context) {
        // No ContextAssertions check is made here, so the raw value, null or not, goes straight to
        // the name builder.
        String transactionNumber = (String) context.get("transactionId");

        // ----------------------------------------
        // 1. Create file name
        // ----------------------------------------
        String fileName = getAuditTmpFileName(transactionNumber, context);

        // ----------------------------------------
        // 2. Delete Audit temporal file
        // ----------------------------------------
        delete(fileName);
        return null;
    }

}
