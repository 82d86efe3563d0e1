package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/***
 * This rule gets the selected credit payment and verifies the payment is available
 * for the payment.
 **/
public class GetSelectedCreditPaymentRule extends BusinessAbstractRule implements Rule
{
	/***
	 * Executes the rule, performing all actions for the rule.
	 * @param context Contains all parameters required by the rule.
	 * @return null
	 */
	public String doIt( Context context )
	{
		new ContextAssertions( context )
				.mandatory( "paymentMethod", Integer.class )
				.optional( "session", OperatorSession.class )
				.optional( "customerAccountCreditNumber", String.class );

		OperatorSession session = (OperatorSession) context.get( "session" );
		// Session is asserted only as optional, but it and its serialized transaction must be
		// present or this line throws.
		Transaction tx = session.getSerializedTransaction().getTransaction();

		// A credit account number is required unless in contingency or budget
		if (context.get( "customerAccountCreditNumber" ) == null && !tx.getContigencyFlag() && !tx.getType().is( TransactionSubtype.BUDGET ))
			throw BcBusinessExceptionFactory.create( ErrorCodes.CARD_ACCOUNT_NOT_MATCH_WITH_TENDER );

		Integer tenderConfigId = (Integer) context.get( "paymentMethod" );

		TerminalTenderConfig terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber( tenderConfigId );

		// Validate tender from option
		if (terminalTenderConfig != null)
		{
			// Retrieve store tender for the payment method scanned from option
			StoreTenderConfig tenderConfig = session.getSerializedOptions().getStoreOptions().getTenderByTenderId( terminalTenderConfig.getTender().getId() );
			// Unlike the other selection rules, a tender that is missing from either config is not
			// an error here; the context simply stays without tender entries.
			if (tenderConfig != null && terminalTenderConfig != null)
			{
				context.put( "tenderConfig", tenderConfig );
				context.put( "tender", tenderConfig.getTender() );
				context.put( "terminalTenderConfig", terminalTenderConfig );
			}
		}

		return null;
	}
}
