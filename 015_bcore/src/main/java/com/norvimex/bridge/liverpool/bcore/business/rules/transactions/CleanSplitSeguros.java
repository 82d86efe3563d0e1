/*
 * Clears the ticket's insurance split list and turns off its virtual split flag. Nothing changes
 * if the ticket is a gift plan sale of plan type 1, 4 or 5, or if any insurance split ticket
 * already holds a payment.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;

/**
 * Limpia dividido cuando hay seguros ingresados
 * 
 */
public class CleanSplitSeguros extends BusinessAbstractRule {
	public static final Logger logger = Logger.getLogger(CleanSplitSeguros.class);
	
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory(
			"session", OperatorSession.class).mandatory("transaction", TicketLiverpool.class);
		
		// The cast relies on the assertion above, which declares "transaction" mandatory as a
		// TicketLiverpool.
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");		
		
		//plan de regalos Paq
		boolean isGiftPlanPaq =  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && 
				ticket.getGiftsPlan() != null && 
				(ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("1") || 
				ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("4") ||
				ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5"));
		
		if(!isGiftPlanPaq){
			//Si hay dividido, buscamos algun pago hecho para seguros
			if(ticket.getSplitTicketsSeguros() != null){
				for(int i = 0; i < ticket.getSplitTicketsSeguros().size(); i++){
					TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsSeguros().get(i);
					// One paid split ticket is enough to end the rule and leave every split
					// untouched; a null or empty payment list does not count as paid.
					if(ticketSplit.getPayments() != null && ticketSplit.getPayments().size() > 0){//Si encuentro un pago
						return null;
					}
				}
			}
			//No se encontro ningun pago se limpia el split de seguros
			if(ticket.getSplitTicketsSeguros() != null){
				ticket.getSplitTicketsSeguros().clear();
			}
			// The flag is reset even when the split list is null, so it goes false for every
			// ticket that is not a gift plan package and has no paid split.
			ticket.setVirtualSplit(false);
		}
		return null;
	}

}
