/*
 * Blocks a Hipoteca Verde sale from holding more than one unit of any article. The rule applies
 * only when the first suggested promotion is a Hipoteca Verde benefit and the transaction is a
 * Hipoteca Verde sale. Every non-annulled line is checked both for its own quantity and for other
 * lines carrying the same internal code. Either case raises the same business error.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateConditionSaleItemHipotecaVerdeRule extends BusinessAbstractRule {

    protected String doIt(Context context){
		// When a page reload is being forced, the check is skipped for that pass.
		if(context.get("forceReloadPage")!=null){
			return null;
		}
 		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");	

 		if(ticket.getAllSuggestedPromotion() == null || ticket.getAllSuggestedPromotion().size() == 0){	
 			return null;
 		}
 		
 		// Only the first suggested promotion decides whether the check applies; later suggestions
 		// are not looked at.
 		SuggestedBenefit suggestion = (SuggestedBenefit)ticket.getAllSuggestedPromotion().get(0);
 	 
 		if(ticket.isTrxHipotecaVerde() && ticket.getType().is(TransactionSubtype.SALE) && suggestion.isHipotecaVerde()){
        	 		
 			for(int x = 0; x<ticket.getItemsWithoutAnnulled().size(); x++){
 				
 				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticket.getItemsWithoutAnnulled().get(x);
 
 				// A single line with quantity 2 fails here before the duplicate scan runs.
 				if(itemTicket.getQuantity().greater(DecimalNumber.ONE)){
 					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_TWO_QUANTITY_OF_ITEM_HIPOTECA_VERDE);
 				}

 				DecimalNumber contador = DecimalNumber.ZERO;
 				
 				// Compares each line with every line, itself included, so a code that occurs once
 				// counts 1. For example, two separate lines of the same article with quantity 1
 				// each count 2 and are rejected.
 				for(int y = 0; y<ticket.getItemsWithoutAnnulled().size(); y++){
 					ItemTicketLiverpool itemTicketDos = (ItemTicketLiverpool)ticket.getItemsWithoutAnnulled().get(y);
 				
 					if(itemTicket.getItem().getInternalCode().equals(itemTicketDos.getItem().getInternalCode())){
 						contador = contador.add(DecimalNumber.ONE);
 					}
 				}
 				
				if(contador.greater(DecimalNumber.ONE)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_TWO_QUANTITY_OF_ITEM_HIPOTECA_VERDE);
				}
 			}
 		}
 		return null;
    }
}
