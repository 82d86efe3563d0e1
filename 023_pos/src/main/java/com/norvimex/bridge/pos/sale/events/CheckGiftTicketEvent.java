package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Evento para informar se e uma venda ou an gift
 */
public class CheckGiftTicketEvent extends Event {

	private Boolean giftTicket;

	/**
	 * Constructor do evento
	 * 
	 * @param giftTicket
	 */
	public CheckGiftTicketEvent(boolean giftTicket) {
		// Boxes the primitive, so this getter returns non-null unless the setter later passes
		// null.
		this.giftTicket = new Boolean(giftTicket);
	}

	/**
	 * Obter Gift
	 * 
	 * @return Boolean
	 */
	public Boolean isGiftTicket() {
		return giftTicket;
	}

	/**
	 * Set do Gift
	 * 
	 * @param giftTicket
	 *            the giftTicket to set
	 */
	public void setGiftTicket(Boolean giftTicket) {
		this.giftTicket = giftTicket;
	}
}
