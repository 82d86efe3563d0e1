/*
 * Checks that the current transaction's type is configured to allow linking a loyalty customer,
 * and throws a business error when it is not. doIt takes the operator session from the context's
 * "session" entry and reads its transaction. It then passes both to validateTransactionType, which
 * looks up the terminal's configuration for that transaction subtype.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCustomerLoyaltyDataRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		OperatorSession session = (OperatorSession) context.get("session");
		// The session must already hold a serialized transaction; this rule only reads it.
		Transaction trx = session.getSerializedTransaction().getTransaction();

		validateTransactionType( session, trx );

		return null;
	}

	/**
	 * Validates if the transaction type allows a customer with loyalty data.
	 * 
	 * @param session
	 *            , the operator session.
	 * @param transaction
	 *            , the Transaction.
	 */
	private void validateTransactionType(OperatorSession session, Transaction transaction)
	{
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
		// The configuration is looked up by the transaction's subtype, so each subtype carries its
		// own loyalty-customer switch.
		TransactionTypeConfiguration trxConfig = terminalOptions.getTransactionBySubtype(transaction.getType());

		if (!trxConfig.isTransactionWithLoyaltyCustomerAllowed())
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_LINKING_LOYALTY_CUSTOMER);
		}

	}
}
