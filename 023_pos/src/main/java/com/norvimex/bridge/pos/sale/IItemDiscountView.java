/*
 * Contract for the item discount popup, whose one hook registers the handler for applying a
 * discount.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IItemDiscountView extends IPopupView {

    void whenApplyItemDiscount(EventHandler eventHandler);

}
