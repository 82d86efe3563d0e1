package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.SaveTlogRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;

/**
 * Saves the customer order control TLOG made by GenerateCustomerOrderControlTlogRule ("tlog") to
 * a file of the terminal. The control transaction has no transaction number, so the file is named
 * after the order and its version, plus the time of saving, which keeps each change of an order
 * in its own file: "0-CO125-3-1700000000000.xml" (a new order, with no id yet, gives "CO0").
 */
public class SaveCustomerOrderControlTlogRule extends SaveTlogRule {

	public String doIt(Context context) {
		new ContextAssertions(context)
				.mandatory("terminalCode", String.class)
				.mandatory("transaction", CustomerOrderControlTransaction.class)
				.mandatory("tlog", String.class);

		CustomerOrderControlTransaction tx = (CustomerOrderControlTransaction) context.get("transaction");
		// A null id or version prints 0, e.g. a new order at version 1 gives "CO0-1-" plus the
		// current milliseconds.
		String number = new StringBuffer().append("CO")
				.append(tx.getCustomerOrderId() != null ? tx.getCustomerOrderId() : new Integer(0)).append("-")
				.append(tx.getCustomerOrderVersion() != null ? tx.getCustomerOrderVersion() : new Integer(0)).append("-")
				.append(System.currentTimeMillis()).toString();

		// getPosLogFileName builds the full file name from this number; the tlog text is saved as
		// it is.
		save(getPosLogFileName(number, context), (String) context.get("tlog"), context);
		return null;
	}
}
