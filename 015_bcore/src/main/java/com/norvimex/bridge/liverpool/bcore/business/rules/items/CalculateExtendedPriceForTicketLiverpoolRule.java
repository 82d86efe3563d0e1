/*
 * Computes an item's extended price using the terminal's weight-price rounding mode and decimals,
 * but only after making sure a price has been supplied. When "itemPrice" is missing, the rule
 * records a field request on the session and throws, so the price must be asked for and the rule
 * run again. Before the inherited calculate runs, services-payment tickets that carry Gugá data
 * may have their price swapped for an amount from the context or for the Gugá commission.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.items.CalculateExtendedPriceRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

public class CalculateExtendedPriceForTicketLiverpoolRule extends CalculateExtendedPriceRule {

	protected String doIt(Context context) {
		 new ContextAssertions(context)
		 .mandatory("session", OperatorSession.class);

		OperatorSession session = (OperatorSession) context.get("session");
		TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();

		Integer itemPriceWeightRoundingMode = terminalOptions.getItemPriceWeightRoundingModeParameter();
		Integer itemPriceWeightDecimals = terminalOptions.getItemPriceWeightDecimalsParameter();

		// A failed assertion is the signal that the price is absent; any exception it throws leads
		// to the field request.
		try {
			new ContextAssertions(context)
					.mandatory("itemPrice", DecimalNumber.class);
		} catch (Exception e) {
			session.addFieldRequest(new FieldRequest("itemPrice", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL));
			// The exception carries every field request accumulated on the session, not only the
			// one just added.
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}

		//The price is replaced after it was asked for, with the amounts held in the Gugá information.
		this.recalculateItemPriceForTransaction154(context);
        return calculate(context, itemPriceWeightRoundingMode, itemPriceWeightDecimals);
	}
	
	/**
	 * Replaces "itemPrice" only for SERVICES_PAYMENT_AND_EXTERNAL_CARDS tickets that already have
	 * a price and Gugá info; in every other case the context is left as it was.
	 */
	private void recalculateItemPriceForTransaction154(Context context){
		//Si es transaccion de PAGOS DE SERVICIOS y tienen informacion de guga en su transaccion
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS
				&& context.get("itemPrice") != null && ticket.getInfoGuga() != null){
			
			// Only the presence of the "isSkuLvp" key is checked, not its value; the first list
			// element, when it is a DecimalNumber, becomes both the Gugá amount and the new price.
			if(context.get("isSkuLvp") != null){
				if(context.get("amountsListServicesPaymentAndExternalCards") != null ){
					List listAmounts = (List) context.get("amountsListServicesPaymentAndExternalCards");
					if(listAmounts != null && listAmounts.size() > 0){
						if(listAmounts.get(0) instanceof DecimalNumber){
							DecimalNumber monto = (DecimalNumber) listAmounts.get(0);
							//Guardar monto en la informaccion del guga
							ticket.getInfoGuga().setAmount(monto);
							//Guardar monto en el context					
							context.remove("itemPrice");
							context.put("itemPrice", monto);
						}
					}
				}
			}
			
			// This runs after the amount step, so when both keys are present the commission is the
			// price that remains.
			if(context.get("isSkuComission") != null && ticket.getInfoGuga() != null && ticket.getInfoGuga().getCommission() != null){	
				context.remove("itemPrice");
				context.put("itemPrice", ticket.getInfoGuga().getCommission());
			}
		}
	}
}
