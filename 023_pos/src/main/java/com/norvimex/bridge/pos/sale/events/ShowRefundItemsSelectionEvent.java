package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * Ação do programador: declara o evento de requisição da seleção dos items para refund.
 */
public class ShowRefundItemsSelectionEvent extends Event{

	private List items;
	
    /**
     * Ação do programador: Constroi o evento com os parametros
     * @param items
     */
	public ShowRefundItemsSelectionEvent(List items) {
		this.items = items;
	}

	/**
     * @return items
     */
	public List getItems() {
		return items;
	}
}
