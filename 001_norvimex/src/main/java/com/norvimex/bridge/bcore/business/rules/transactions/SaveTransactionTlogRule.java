package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

/**
 * Save a TLOG in a file
 *
 */
@SuppressWarnings("unused")
public class SaveTransactionTlogRule extends SaveTlogRule {

	/**
	 * Do it.
	 * 
	 * @param ctxt the ctxt
	 * 
	 * @return the string
	 */
	public String doIt(Context ctxt) {
		// All three keys must be present with the given types before anything is read, so a
		// missing terminal code or transaction fails here rather than producing a bad file name.
		new ContextAssertions(ctxt).mandatory("terminalCode", String.class).
		mandatory("transaction", Transaction.class).
		mandatory("tlog", String.class);
		
		Transaction tx = (Transaction) ctxt.get("transaction");
		String tlog = (String) ctxt.get("tlog");
		String fileName = getTlogFileName(tx, ctxt);
		// The rule always returns null, and the only outcome is the saved file.
		this.save(fileName, tlog, ctxt);
		return null;
	}

	/**
	 * Assemble the tlog file name for the informed transaction and terminal.
	 * 
	 * @param tx Transaction to be use in the file name assemble
	 * @param context Context with terminal information (terminalCode)
	 * 
	 * @return Formated TLOG file name
	 */
	protected String getTlogFileName(Transaction tx, Context context) {
		// The file name is the terminal code, a dash and the transaction number, with an ".xml"
		// suffix. Terminal "T01" and transaction 57 give "T01-57.xml".
		String terminalCode = (String) context.get("terminalCode");
		StringBuffer tlogSN = new StringBuffer().append(terminalCode).append("-").
		append(tx.getTransactionID().getTransactionNumber()).append(".xml");
		return tlogSN.toString();
	}
}
