package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * Ação do programador: declara o evento de aceite da seleção dos items para refund.
 */
public class RefundItemsSelectionAcceptedEvent extends Event {

    private List items;

   /**
    * Ação do programador: Constroi o evento com os parametros
    * @param items
    */
	public RefundItemsSelectionAcceptedEvent(List items) {
		this.items = items;
	}

    /**
     * @return items
     */
	public List getItems() {
		return items;
	}
}
