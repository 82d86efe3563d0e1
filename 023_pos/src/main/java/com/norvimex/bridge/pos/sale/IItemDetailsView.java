/*
 * Contract for the item details popup; it only lets a presenter register EventHandlers for the
 * actions the popup raises, with no method for pushing data into it.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IItemDetailsView extends IPopupView {
    void whenVoidItemDiscount(EventHandler eventHandler);

    void whenAddIntendedUsageToItem(EventHandler eventHandler);

    void whenFindItemDetails(EventHandler eventHandler);
}
