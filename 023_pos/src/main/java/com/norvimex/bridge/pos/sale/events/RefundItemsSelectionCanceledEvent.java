package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Ação do programador: declara o evento para cancelar a seleção dos items para refund.
 * @important sem parametros e avisa que houve cancelamento.
 */
public class RefundItemsSelectionCanceledEvent extends Event {
}
