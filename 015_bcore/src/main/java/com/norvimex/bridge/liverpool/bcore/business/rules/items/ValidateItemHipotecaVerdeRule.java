package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;

import org.apache.log4j.Logger;

/**
 * 	Adds or removes the Hipoteca Verde event in the promotions context of the ticket.
 */
public class ValidateItemHipotecaVerdeRule extends BusinessAbstractRule {
	/**
	 * Keeps the promotions context in step with the ticket's isHipotecaVerde flag, tracking the
	 * added line through promoSeqHipotecaVerde.
	 */
	private Logger logger = Logger.getLogger(ValidateItemHipotecaVerdeRule.class);

	@Override
	protected String doIt(Context context) {
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		
		if (context.getBool("isHipotecaVerde", false)) {
			// Adds the line only once; a non-null sequence means it is already in the promotions
			// context. If adding fails, the sequence stays null and the next run tries again.
			if (ticket.getPromoSeqHipotecaVerde() == null) {
				ticket.setPromoSeqHipotecaVerde(addPromoContext(context));
			}
		} else {
			if (ticket.getPromoSeqHipotecaVerde() != null) {
				try {
					OperatorSession session = (OperatorSession) context.get("session");
					IContext promoContext = session.getPromoContext();
					// The sequence is cleared only after removeLine succeeds. On
					// PromoClientException it is kept, so a later run retries the removal.
					promoContext.removeLine(ticket.getPromoSeqHipotecaVerde());
					ticket.setPromoSeqHipotecaVerde(null);
				} catch (PromoClientException e) {
					logger.error(e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Agrega al contexto de promociones la venta por Hipoteca Verde.
	 * @param context contexto de la regla
	 * @return secuencia de la línea agregada, o null si no se pudo agregar
	 */
	private Integer addPromoContext(Context context) {
		// Returns null when the promotions client fails, so the caller leaves the ticket unmarked.
		Integer seq = null;
		try {
			OperatorSession session = (OperatorSession) context.get("session");
			Event event = addPromoEvent();
			IContext promoContext = session.getPromoContext();
			IRequestLine line = PromoUtilLiverpool.addPromoEvent(promoContext, event);
			seq = Integer.valueOf(promoContext.addLine(line, null));
		} catch (PromoClientException e) {
			logger.error(e);
		}
		return seq;
	}
	
	/**
	 * Crea el evento Hipoteca Verde para promociones.
	 */
	private Event addPromoEvent(){
		Event event = new Event();
		event.setId("EVENT_HV");
		event.setType("event");
		return event;
	}

}
