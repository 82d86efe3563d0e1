package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;

/**
 * Regla para limpiar dividido de mesa MES
 * 
 */
public class CleanSplitsMesaMESRule extends BusinessAbstractRule{

	public static final Logger logger = Logger.getLogger(CleanSplitsMesaMESRule.class);
	
	
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory(
				"session", OperatorSession.class).mandatory(
				"transaction", TicketLiverpool.class);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		//Validamos si existe algun split con payments se retorna sin limpiar el split
		if(ticket.getSplitTicketsMesaMES() != null){
			// One split with any payment makes the rule return without touching the split, the
			// event or the item assignments.
			for(int i = 0; i < ticket.getSplitTicketsMesaMES().size(); i++){
				TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsMesaMES().get(i);
				if(ticketSplit.getPayments() != null && ticketSplit.getPayments().size() > 0){//Si encuentro un pago
					return null;
				}
			}
		}
		
		//Si no se encuentra ningún pago se sigue con el proceso
		if(ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getEventoMES() != null && ticket.getGiftsPlan().getEventoMES().getFestejadosMesa() != null 
				){
			//limpiamos todos los articulos virtuales del evento de la mesa
			ticket.getGiftsPlan().getEventoMES().getArticulosVirtuales().clear();
			
			//Validación por si se agregaron artículos reales
			for(int i = 0; i < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); i++){
				// Each festejado's added articles are cleared as well, so real articles added to
				// the table are dropped together with the virtual ones.
				FestejadoMesaRegalo festejado = ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(i);
				festejado.getArticulosAgregados().clear();
			}
			
			//Desasignamos todos los artículos del ticket de la mesa
			if(ticket.getItems() != null && ticket.getItems().size() > 0){
				for(int i = 0; i < ticket.getItems().size(); i++){
					ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItems().get(i);
					// Unassigning every item keeps items from pointing at split tickets that are
					// cleared below.
					itemTicket.setAsignedTicketMesaMES(null);
				}
			}
		
		}
		//Limpiamos splits
		if(ticket.getSplitTicketsMesaMES() != null){
			// Reached whenever no payment was found, even without a gift plan or MES event, so the
			// virtual split flag is reset in every such case.
			ticket.getSplitTicketsMesaMES().clear();
		}
		ticket.setVirtualSplit(false);
		return null;
	}

}
