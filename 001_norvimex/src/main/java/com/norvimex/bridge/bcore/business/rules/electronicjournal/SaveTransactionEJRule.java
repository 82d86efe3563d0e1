/*
 * Appends the electronicJournal text from the context to a file named from the terminal code and
 * transaction id with an .xml extension, e.g. "T1-15.xml", or "T1-00.xml" when the id is null or
 * empty.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;

public class SaveTransactionEJRule extends OperatorFileEJRule {

	@Override
	public String execute(Context context) {
		new ContextAssertions(context)
        .mandatory("electronicJournal", String.class);
		
		String ej = (String) context.get("electronicJournal");
		String numberTransaction = (String) context.get("transactionId");

		String fileName = getEJFileName(numberTransaction, context);			
			
		save(fileName, ej, context);
		
		return null;
	}
	
	protected String getEJFileName(String numberTransaction, Context context) {
		String terminalCode = (String) context.get("terminalCode");
		
		if (numberTransaction != null && !numberTransaction.equals("")) {
			return terminalCode + "-" + numberTransaction + ".xml";
		}
		else {
			return terminalCode + "-" + "00.xml";
		}
	}
}
