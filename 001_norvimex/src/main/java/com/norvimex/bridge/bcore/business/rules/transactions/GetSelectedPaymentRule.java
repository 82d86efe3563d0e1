package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/***
 * This rule gets the selected payment and verifies the payment is available
 * for the payment.
 * Entrada
 * 	- [session] 			de tipo session.OperatorSession  //La session
 * 	- [paymentMethod] 		de tipo Integer	//Medio de pago
 * Salida:
 * 	- [tenderConfig] 			de tipo TenderConfig
 */
public class GetSelectedPaymentRule extends BusinessAbstractRule implements Rule
{
	/***
	 * Executes the rule, performing all actions for the rule.
	 * @param context Contains all parameters required by the rule.
	 * @return null
	 */
	public String doIt( Context context )
	{
		ContextAssertions contextAssertions = new ContextAssertions( context );
		contextAssertions.mandatory( "session", OperatorSession.class );

		Integer medio = null;

		// instanceof is already false for null, so a missing value and a non-Integer value both
		// lead to error 10022.
		if (context.get( "paymentMethod" ) != null && context.get( "paymentMethod" ) instanceof Integer)
		{
			medio = (Integer) context.get( "paymentMethod" );
			OperatorSession session = (OperatorSession) context.get( "session" );
			// medio is a terminal option number; the store tender is then found through the tender
			// id it references.
			TerminalTenderConfig terminalTenderConfig = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber( medio );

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
				}
				else
				{
					// Error 10023 carries the option number, whether the terminal or the store
					// configuration lacked the tender.
					throw BcBusinessExceptionFactory.create( ErrorCodes.TENDER_NOT_FOUND ).arg( medio );
				}
			}
			else
			{
				throw BcBusinessExceptionFactory.create( ErrorCodes.TENDER_NOT_FOUND ).arg( medio );
			}
		}
		else
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.NULL_PAYMENT_METHOD );
		}

		return null;
	}
}
