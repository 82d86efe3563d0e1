/*
 * Reads an optional resume terminal code and resume transaction number from the context and
 * obtains the suspended-transaction DAO through the factory; as shown, the rule always returns a
 * null result code.
 */
package com.norvimex.bridge.bcore.business.rules.suspended;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO;
import com.norvimex.bridge.bcore.entities.transactions.SuspendedTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class GetSuspendedTransactionsRule extends BusinessAbstractRule implements Rule {
	public String doIt( Context context ) {
		// Both keys are declared optional, so either value read below may be null.
		new ContextAssertions( context )
			.optional( "resumeTerminalCode", String.class )
			.optional( "resumeTransactionNumber", Integer.class );

        String terminal = (String) context.get( "resumeTerminalCode" );
        Integer transactionNumber = (Integer) context.get( "resumeTransactionNumber" );

        ISuspendedTransactionDAO suspendedTransactionDao = (ISuspendedTransactionDAO) DaoFactory.create( ISuspendedTransactionDAO.class );
        SuspendedTransaction suspendedTransaction = null;

        String code = null;
        // The code is never assigned, so the result is null.
        return code;
	}
}
