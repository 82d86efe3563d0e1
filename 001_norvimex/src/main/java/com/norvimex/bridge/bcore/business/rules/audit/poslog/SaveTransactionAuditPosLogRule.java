/*
 * Saves the transaction log text from the context as an XML file whose name joins the terminal
 * code and the transaction number. It overrides the parent's doIt and file-name helper, but reuses
 * the inherited save.
 */
package com.norvimex.bridge.bcore.business.rules.audit.poslog;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.SaveTlogRule;
import com.norvimex.bridge.bcore.core.Context;

public class SaveTransactionAuditPosLogRule extends SaveTlogRule {

	
	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context);
		
		String posLog=(String)context.get("tlog");
		if (posLog!=null){
			String numberTransaction=(String)context.get("transactionId");
			String fileName=getPosLogFileName(numberTransaction, context);
			save (fileName, posLog, context);
		}	
		return null;
	}

	@Override
	protected String getPosLogFileName(String numberTransaction, Context context) {
		
		String terminalCode=(String)context.get("terminalCode");
		
		// A null or empty transaction number becomes "00". For example, terminal "T1" gives
		// "T1-00.xml" without an id and "T1-123.xml" with id "123". A null terminal code is
		// appended as the text "null".
		if (numberTransaction==null || numberTransaction.equals(""))
			return new StringBuffer().append(terminalCode).append("-").append("00").append(".").append("xml").toString();
		else
			return new StringBuffer().append(terminalCode).append("-").append(numberTransaction).append(".").append("xml").toString();

	}


}
