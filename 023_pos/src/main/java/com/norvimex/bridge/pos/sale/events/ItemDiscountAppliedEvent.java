package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Lancado quando uma aplicação de desconto em item foi efetuado
 */
public class ItemDiscountAppliedEvent extends Event {
}
