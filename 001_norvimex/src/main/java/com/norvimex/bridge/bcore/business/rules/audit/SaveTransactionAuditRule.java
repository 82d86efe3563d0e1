/*
 * Writes the transaction log text held in the context under "tlog" to an audit temporary file
 * named from "transactionId", using the naming and saving helpers inherited from the parent audit
 * rule.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;

public class SaveTransactionAuditRule extends OperatorFileAuditRule {

	@Override
	public String execute(Context context) {
		new ContextAssertions(context)
	        .mandatory("tlog", String.class);
		
		String posLog=(String)context.get("tlog");
		if (posLog!=null) {
			String numberTransaction=(String)context.get("transactionId");
			String fileName=getAuditTmpFileName(numberTransaction, context);
			save(fileName, posLog, context);
		}
		
		return null;
	}

}
