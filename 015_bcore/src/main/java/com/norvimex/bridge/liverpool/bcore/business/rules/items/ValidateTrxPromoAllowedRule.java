/*
 * Checks, when a promotion reprocess is requested, that the promo option may change on the ticket
 * held in the session's serialized transaction; the ticket is read from the session, not from the
 * context. When the requested promoOptionSelected differs from the ticket's, the change is
 * rejected if the ticket or any of two or more split tickets has payments. Otherwise the ticket is
 * put into the context as transaction. Independently of any change, it flags option groups from
 * the store options.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que valida que se pueda amitir una nueva busqueda de promos al carijo
 *
 */
public class ValidateTrxPromoAllowedRule extends BusinessAbstractRule {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	protected String doIt(Context context) {

		//Check is all the variables exists in the context
		ContextAssertions contextAsserts = new ContextAssertions(
				context);
		// Only session is asserted. storeOptions, promoOptionSelected and processPromotions are
		// optional, and nothing happens unless the session holds a ticket and processPromotions is
		// true.
		contextAsserts.mandatory("session", OperatorSession.class);
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions"); 
		Integer promoOptionSelected = (Integer) context.get("promoOptionSelected");
		Boolean processPromotions = (Boolean) context.get("processPromotions");
		if(session != null){
		if(session.getSerializedTransaction() != null){
		if(session.getSerializedTransaction().getTransaction() != null && 
			   TicketLiverpool.class.isInstance(session.getSerializedTransaction().getTransaction())){
			
			TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
			if(ticket != null){
			if(processPromotions != null && processPromotions){
				// A change is detected only when both options are set and differ. For example,
				// ticket option 1 with requested option 2 starts the checks, while a null on
				// either side skips them.
				boolean processPromoOptionSelected = ticket.getPromoOptionSelected() != null && promoOptionSelected != null 
													&& ticket.getPromoOptionSelected().intValue() != promoOptionSelected.intValue();
				boolean itemOptionSelected = slo.isItemOptionSelected();
				if(processPromoOptionSelected){
        			if(ticket.getPayments() != null && ticket.getPayments().size()>0)
        				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CHANGE_PROMO_NOT_ALLOWED);
					List splitTicketsList = ticket.getSplitTicketsMesaMES();
					if(splitTicketsList.size() == DecimalNumber.ZERO.intValue()){
						splitTicketsList = ticket.getSplitTicketsMKP();
					}
					// Split tickets are inspected only when there are at least two, and each must
					// have a payments total equal to zero.
					if(splitTicketsList.size() > 1){
						Iterator it = splitTicketsList.iterator();
						while(it.hasNext()){
							TicketLiverpool smesticket = (TicketLiverpool)it.next();
							if(!smesticket.getPaymentsTotal().equals(new DecimalNumber(0))){
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CHANGE_PROMO_NOT_ALLOWED);
							}
						}
					}
					
					// The ticket goes into the context as transaction only after a permitted
					// change.
					context.put("transaction", ticket);
				}		
				// isOptionGroup is set whenever the store options enable item option selection,
				// whether or not the promo option changed.
				if(itemOptionSelected)
					context.put("isOptionGroup", Boolean.TRUE);
			}
			}
		}
		
		}
		}
		return null;
	}
}
