package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida que si se pide un reverso de hipoteca verde, el item lo sea realmente.
 */
public class ValidateHipotecaVerdeRule extends BusinessAbstractRule {

	/**
	 * Logger.
	 */
	private Logger	logger	= Logger.getLogger(ValidateHipotecaVerdeRule.class);

	/**
	 * Lanza una excepción de negocio si la transacción es un reembolso o
	 * cancelación de hipoteca verde y el item no es de hipoteca verde.
	 */
	@Override
	protected String doIt(final Context context) {

		// Any other kind of transaction, including a missing one, skips the check.
		if ( context.get("transaction") instanceof TicketLiverpool ) {
			final TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

			if ( Util.allowedTransactionHipotecaVerde(context) ){
				
				if(ticket.getAdditionalSubType()
						.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)
						|| ticket.getAdditionalSubType().is(
								TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)){
					
					final ItemLiverpool itemLiverpool = (ItemLiverpool) context.get("itemLiverpool");
										
					// A missing item is let through; only an item that is known not to be green
					// mortgage is rejected.
					if ( itemLiverpool != null && !itemLiverpool.isHipotecaVerde() ){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_INVALID_HIPOTECA_VERDE);
					}
					
				}
				
			}
			
		}

		return null;
	}
}
