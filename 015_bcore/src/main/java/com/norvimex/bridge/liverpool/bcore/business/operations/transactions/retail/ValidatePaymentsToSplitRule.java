/*
 * Picks which ticket the following steps see as "transaction". Among the parent's mesa splits, or
 * its marketplace splits when there are no mesa splits, it takes the first unpaid one. It then
 * moves on to the first unpaid insurance split of whichever ticket was chosen. Along the way it
 * passes the suggestion-accepted flag down from parent to split. Any transaction that is not a
 * TicketLiverpool is put back into the context unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.List;

/**
 * Clase generica encargada de seleccionar como transaccion el ticket split
 * pendiente de pago, utilizando las listas de split
 */
public class ValidatePaymentsToSplitRule extends BusinessAbstractRule {
	
	protected String doIt( Context ctx ) {    	
    	Transaction tx = (Transaction)ctx.get("transaction");
    	if( tx instanceof TicketLiverpool ) {
    		TicketLiverpool ticketLiverpool = (TicketLiverpool) tx;
    				
	   		List splitTicketList = ticketLiverpool.getSplitTicketsMesaMES();
	   		// Mesa splits take priority, and the marketplace list is used only when there are no
	   		// mesa splits. Neither list is null-checked before size() is called.
	   		if( splitTicketList.size() == DecimalNumber.ZERO.intValue() ) {
	   			 splitTicketList = ticketLiverpool.getSplitTicketsMKP();	
	   		}
	   		
	   		if( splitTicketList.size() > DecimalNumber.ZERO.intValue() ) {
	   			
	   			// When "tentativeNotAccepted" is present, its value overwrites the parent's
	   			// suggestion-accepted flag before it is copied to the splits.
	   			if( ctx.get("tentativeNotAccepted") != null ) {
	   				( (TicketLiverpool) tx).setSugestedAccepted((Boolean)ctx.get("tentativeNotAccepted"));	
	   			}
	   			
	   			// The flag is copied to each split up to and including the first unpaid one. For
	   			// example, with splits [paid, unpaid, unpaid], the first two get the flag and the
	   			// second becomes tx. If all splits are paid, tx stays the parent.
	   			for( int i=0; i < splitTicketList.size(); i++ ) {
	   				TicketLiverpool ticketMesa = (TicketLiverpool) splitTicketList.get(i);
	   				ticketMesa.setSugestedAccepted( ticketLiverpool.getSugestedAccepted());
		   	  		if( !ticketMesa.isPaid() ) {
		   	  			tx = ticketMesa;
		   	  			break;
		   	  		}
	   			} 
	   		}
	   		
	   		// Preparamos la ultima sección de splits
	   		if( ((TicketLiverpool) tx).getSplitTicketsSeguros() != null && 
	   				((TicketLiverpool) tx).getSplitTicketsSeguros().size() > 0  ) {
	   			
	   			if( ctx.get("tentativeNotAccepted") != null ) {
	   				((TicketLiverpool) tx).setSugestedAccepted((Boolean)ctx.get("tentativeNotAccepted"));	
	   			}
	   			
	   			TicketLiverpool ticketSeguros = (TicketLiverpool) tx;
	   			for( int i=0; i < ticketSeguros.getSplitTicketsSeguros().size(); i++ ) {
	   				
	   				TicketLiverpool ticketMesa = (TicketLiverpool) ticketSeguros.getSplitTicketsSeguros().get(i);
	   				ticketMesa.setSugestedAccepted( ticketSeguros.getSugestedAccepted() );
		   	  		if( !ticketMesa.isPaid() ) {
		   	  			// Stops at the first unpaid seguros split of the selected ticket.
		   	  			tx = ticketMesa;
		   	  			break;
		   	  		}
	   			} 
	   		}    		
    	}
    	
    	// The chosen split is written back as the context transaction, replacing the parent for
    	// the rules that run next.
    	ctx.put("transaction", tx);    	
		return null;
	}
}
