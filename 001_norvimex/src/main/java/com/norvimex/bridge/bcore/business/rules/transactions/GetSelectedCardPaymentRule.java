package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/***
 * This rule gets the selected card payment and verifies the payment is available
 * for the payment.
 **/
public class GetSelectedCardPaymentRule extends BusinessAbstractRule implements Rule
{
	/***
	 * Executes the rule, performing all actions for the rule.
	 * @param context Contains all parameters required by the rule.
	 * @return null
	 */
	public String doIt( Context context )
	{
		new ContextAssertions( context ).mandatory( "session", OperatorSession.class );

		OperatorSession session = (OperatorSession) context.get( "session" );
		Integer tenderConfigId = null;
		TerminalTenderConfig terminalTenderConfig = null;
		Transaction transaction = null;

		if (session.getSerializedTransaction() != null)
			transaction = session.getSerializedTransaction().getTransaction();

		// Budget, contingency or no card account required: the tender comes from the selected payment method
		if (transaction != null &&
			(transaction.getType().equals(TransactionSubtype.BUDGET) ||
			 transaction.getContigencyFlag() == true ||
			 context.getBool("cardAccountRequired", true) == false))
		{
			new ContextAssertions( context ).mandatory( "paymentMethod", Integer.class );

			tenderConfigId = (Integer) context.get( "paymentMethod" );

			// The payment method value is used as a terminal option number, not an id; a number
			// with no terminal tender leaves the config null and ends in error 10023.
			terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber( tenderConfigId );
		}
		else
		{
			Integer tenderId;

			// PPAD entry: the tender is looked up by the card provider code
			if (EntryMethodData.PPAD.equals(context.get( "cardEntryMethod" )))
			{
				ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create( ITenderDAO.class );
				String tenderTypeCode = context.getString( "cardProviderCode" );
				// A provider code with no matching tender makes getTenderByCode return null,
				// which raises error 10023.
				if (tenderDAO.getTenderByCode( tenderTypeCode ) == null)
					throw BcBusinessExceptionFactory.create( ErrorCodes.TENDER_NOT_FOUND ).arg( tenderConfigId );
				tenderId = tenderDAO.getTenderByCode( tenderTypeCode ).getId();
			}
			else
			{
				// Retrieve store tender for scanned card prefix
				new ContextAssertions( context ).mandatory( "cardPrefix", StoreCardConfig.CardPrefix.class );
				StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get( "cardPrefix" );
				// tenderConfigId is set only on the prefix and payment method paths, so a PPAD
				// failure reports error 10023 with a null argument.
				tenderConfigId = cardPrefix.getConfigTenderStoreId();
				tenderId = session.getSerializedOptions().getStoreOptions().getTenderById( tenderConfigId ).getTender().getId();
			}

			// Both card paths end with a tender id, so the terminal tender is looked up by id here
			// rather than by option number.
			terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderById( tenderId );
		}

		// Validate tender from option
		if (terminalTenderConfig != null)
		{
			// Retrieve store tender for the payment method scanned from option
			StoreTenderConfig tenderConfig = session.getSerializedOptions().getStoreOptions().getTenderByTenderId( terminalTenderConfig.getTender().getId() );
			if (tenderConfig != null && terminalTenderConfig != null)
			{
				context.put( "tenderConfig", tenderConfig );
				context.put( "tender", tenderConfig.getTender() );
				context.put( "terminalTenderConfig", terminalTenderConfig );
				// The option number is written back so later rules see a payment method even when
				// the tender came from a card prefix or provider code.
				context.put( "paymentMethod", terminalTenderConfig.getOptionNumber() );
			}
			else
			{
				throw BcBusinessExceptionFactory.create( ErrorCodes.TENDER_NOT_FOUND ).arg( tenderConfigId );
			}
		}
		else
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.TENDER_NOT_FOUND ).arg( tenderConfigId );
		}

		// The rule's outcome is carried in the context; the return value is always null.
		return null;
	}
}
