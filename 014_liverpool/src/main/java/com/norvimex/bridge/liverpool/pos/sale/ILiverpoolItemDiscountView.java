/*
 * Item-discount view that adds a registration for error-occurred handlers.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.sale.IItemDiscountView;

public interface ILiverpoolItemDiscountView extends IItemDiscountView {
    void whenErrorOccurred(EventHandler handler);
}
