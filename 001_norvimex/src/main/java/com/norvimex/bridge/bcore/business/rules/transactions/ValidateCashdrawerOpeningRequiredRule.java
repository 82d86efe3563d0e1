/*
 * Counts, on the transaction, how many cash drawer openings a tender allows when the terminal
 * tender configuration requires the drawer to open. The count is kept under the transaction
 * attribute "cashDrawerOpenAllowed". It goes up by one for a normal call and down by one when the
 * context's "voidFlag" is TRUE. Training-mode sessions and budget transactions leave the counter
 * untouched.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateCashdrawerOpeningRequiredRule extends BusinessAbstractRule implements Rule {

    public String doIt(final Context context) {
        new ContextAssertions(context).mandatory("session", OperatorSession.class).mandatory("transaction", Transaction.class)
                .mandatory("terminalTenderConfig", TerminalTenderConfig.class);

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = (Transaction) context.get("transaction");
        TerminalTenderConfig tenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
        // The void flag is optional; a null value counts as not voided, because it is compared
        // with Boolean.TRUE.
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        
        if (!session.isTrainingMode() && !transaction.getType().equals(TransactionSubtype.BUDGET)) {
            if (tenderConfig.isCashdrawerOpeningRequired()) {
                // A missing counter starts at 0, so the first tender stores 1, or -1 if that first
                // call is a void.
                Integer requests = (Integer) transaction.get("cashDrawerOpenAllowed");
				if (requests == null) {
					requests =new Integer(0);
				}
                // Example: with the counter at 2, a voided tender stores 1 and a normal one stores
                // 3.
                if (Boolean.TRUE.equals(voidFlag)) {
                    transaction.set("cashDrawerOpenAllowed", new Integer(requests.intValue() - 1));
				} else {
					transaction.set("cashDrawerOpenAllowed", new Integer(requests.intValue() + 1));
				}
            }
        }

        return null;
    }

}
