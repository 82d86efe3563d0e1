/*
 * Decides whether a card payment counts as QPS and, if so, sets that flag on the card payment
 * response DTO. It checks that the ticket and store options are in the context, then acts only
 * when a response DTO is present. It finds a limit amount from the first ticket item whose
 * hierarchy group code matches a department in the store's qpsDepts setting. The flag is set only
 * when the payment amount is at most that limit and the ticket is a sale.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.SeccionQps;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvaluateQPSpaymentRule extends BusinessAbstractRule {

	private static final Logger logger = LoggerFactory.getLogger(EvaluateQPSpaymentRule.class.getName());


	/*
	 * (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	protected String doIt(final Context context) {
		// Ticket and store options are declared mandatory and the response DTO optional, so a
		// missing DTO simply ends the rule below.
		new ContextAssertions(context)
        .mandatory( "transaction", TicketLiverpool.class )
        .optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
		.mandatory("storeOptions", StoreLiverpoolOptions.class );

		final InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		if(inputDTO != null ){

			final TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			final StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
			// Starts at zero: if the store has no qpsDepts setting, the comparison below is
			// against zero, so only a payment of zero or less qualifies.
			DecimalNumber montoQps = DecimalNumber.ZERO;
			
			if(storeOptions.getQpsDepts()!=null){
				// A null result means no item matched a QPS department, which skips the flag check
				// entirely.
				montoQps =validaSeccionesQps(ticket, storeOptions);
			}
			

			try{
				if(montoQps != null){
					final DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
					// Example: with a limit of 500, a sale paying 450 sets the flag, while a
					// payment of 600 or a non-sale ticket leaves it unset.
					if(paymentAmount!=null && paymentAmount.lessOrEqual(montoQps) && ticket.getType().is(TransactionSubtypeLiverpool.SALE)){
						inputDTO.setQps(true);
					}
				}
				 
			}catch(final Exception e){
				// Any exception raised while comparing amounts or reading the ticket type is
				// logged, and the flag is left as it was.
				logger.error("Error validando QPS"+e, e);
			}
        }
		return null;
	}

	/**
	 * Valida si la transaccion es una venta QPS, es decir si hay items de una seccion considerada QPS
	 * 
	 */
	private  DecimalNumber validaSeccionesQps(TicketLiverpool ticket,StoreLiverpoolOptions storeOptions){

		// The department list is parsed again from the setting string on every call.
		final List listQps = populateQPSlist(storeOptions.getQpsDepts());
		if(listQps!=null && listQps.size()>0){

			// Items are scanned in ticket order and departments in setting order; the first match
			// returns, so later items and departments are never considered.
			for(final Iterator iItem = ticket.getItems().iterator();iItem.hasNext();){ //iteracion de todos los items de la transaccion
				final ItemTicketLiverpool  itemTicket = (ItemTicketLiverpool)iItem.next();
				for(Iterator iListQps = listQps.iterator(); iListQps.hasNext();){
					final SeccionQps seccionQps = (SeccionQps)iListQps.next();
					final MerchandiseHierarchyGroup group = ((ItemLiverpool)itemTicket.getItem()).getHierarchyGroup();
					// The item's group code is matched against the department id without regard to
					// case.
					if(group!=null && group.getCode()!=null && seccionQps.getId().equalsIgnoreCase(group.getCode())){
						return new DecimalNumber(seccionQps.getMonto());
					}
				}
			}
		}
		// Null when the setting yields no entries or when no item's group code matches any
		// department.
		return null;
	}

	/**
	 * Metodo que separa los valores de tipo X=y ,todo almacenado en un string y lo almacenan en un objeto
	 */
	private List populateQPSlist(final String qpsString ){
		final List qpsList = new ArrayList();

		// A null setting gives an empty list, which the caller treats the same as no match.
		if ( qpsString != null ){
			// Example: the setting 10=500,20=300 yields two sections, id 10 with amount 500 and id
			// 20 with amount 300.
			final String[] qpsDepts =qpsString.split(",");

			for(int i=0; i<qpsDepts.length; i++ ){
				final SeccionQps tempQpsSection = new SeccionQps();			
				// Only the first two parts are used; any text after a second equals sign is
				// ignored.
				final String[] qpsDept = qpsDepts[i].split("=");
				tempQpsSection.setId(qpsDept[0]);
				tempQpsSection.setMonto(qpsDept[1]);
				qpsList.add(tempQpsSection);
			}
		}
		return qpsList;
	}

}
