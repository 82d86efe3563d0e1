/*
 * Contract for the refund item selection view: presenters register accept and cancel handlers, and
 * write a chosen reason code back onto one ticket item via updateReasonCodeToItem.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface IRefundItemsSelectionView extends IView {
    void whenItemsSelectionAccepted(EventHandler eventHandler);

    void whenItemsSelectionCanceled(EventHandler eventHandler);

    void updateReasonCodeToItem(ItemTicketData itemTicketData, String reasonCode);
}
