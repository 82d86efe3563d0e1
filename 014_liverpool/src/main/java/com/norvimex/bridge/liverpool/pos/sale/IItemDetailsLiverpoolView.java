/*
 * Extends the item-details view with a find-variants handler registration and a warning display
 * taking item ticket data, row id and summary text.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.sale.IItemDetailsView;

public interface IItemDetailsLiverpoolView extends IItemDetailsView {
    void whenFindVariants(EventHandler handler);

    void showWarning(ItemTicketLiverpoolData itemTicketData, Integer rowId, String summaryText);

}
