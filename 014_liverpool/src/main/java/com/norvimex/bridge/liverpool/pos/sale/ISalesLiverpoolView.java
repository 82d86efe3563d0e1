/*
 * Extends the sales view with item and item-list updates driven by a TerminalRepresentation and
 * item refreshes keyed by an Integer item id. It registers handlers for tips, totalizing, item
 * selection, details, scale reads and menus, and takes display flags for paid and promo-screen
 * state.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.sale.ISalesView;

import java.io.File;

public interface ISalesLiverpoolView extends ISalesView {

    void whenSetTipEvent(EventHandler handler);

    void whenReturnSelectEvent(EventHandler handler);

    void addItem(TerminalRepresentation representation);
    
    void addItemList(TerminalRepresentation representation);

    void whenItemSelectedEvent(EventHandler handler);

    void updateItemsForm(TerminalRepresentation representation, Integer itemId);

    void updateGiftItem(TerminalRepresentation representation, Integer itemId);

    void whenSetItemGiftEvent(EventHandler handler);

    void whenTotalizeEvent(EventHandler handler);

    void whenItemAdded(EventHandler handler);

    void whenShowItemDetails(EventHandler handler);

    void whenBudgetQueryServiceEvent(EventHandler handler);

    void whenGetServiceBrowserEvent(EventHandler handler);

    void hideProcessingItem();

    void whenReturnPickMixEvent(EventHandler handler);

    void whenReadScaleWeightEvent(EventHandler handler);

    /**
     * Returns a java.io.File, so style sheets are exposed as a filesystem location rather than as
     * content.
     */
    File getTempStyleSheets();

    /**
     * Takes ticket data and a row index, the same pairing used by showWarning in the item-details
     * view.
     */
    void getItemDetailsView(ItemTicketLiverpoolData itemTicket, Integer rowIdIndex);

    void whenGetItemDetail(EventHandler handler);

    void whenShowItemDetailsLiverpool(EventHandler handler);

    void setPaid(boolean paid);

    void whenShowFunctionsMenu(EventHandler handler);

    void setPromoScreen(boolean promoScreen);
}
