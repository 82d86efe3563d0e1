/*
 * Extends the find-items presenter with an item-detail popup and an add-items switch. A detail
 * request from the view is announced to the application only while the view is showing. The
 * application's answer arrives as ShowItemDetailEvent and is shown as a popup. When the screen is
 * shown, the inherited handling runs first, and then the canAddItems flag from the event is passed
 * to the view.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.findItems.ILiverpoolFindItemsView;
import com.norvimex.bridge.liverpool.pos.sale.events.GetItemDetailEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.finditems.FindItemsPresenter;
import com.norvimex.bridge.pos.finditems.IFindItemsModel;
import com.norvimex.bridge.pos.finditems.IFindItemsView;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;

public class LiverpoolFindItemsPresenter extends FindItemsPresenter {

    public LiverpoolFindItemsPresenter(IBridgePosMvpApplication app,
                                       IFindItemsModel model,
                                       IFindItemsView view) {

        super(app, model, view);

        // Uses the Liverpool view interface, since only it offers the item-detail registration.
        viewLvp().whenGetItemDetail(new EventHandler(GetItemDetailEvent.class) {
            @Override
            public void handle(Event event) {

                handleEvent((GetItemDetailEvent) event);
            }
        });

        app().whenShowItemDetail(new EventHandler(ShowItemDetailEvent.class) {
            @Override
            public void handle(Event event) {

                handleEvent((ShowItemDetailEvent) event);
            }
        });
    }

    protected ILiverpoolFindItemsView viewLvp(){
        return (ILiverpoolFindItemsView) getView();
    }

    protected void handleEvent(GetItemDetailEvent event) {
        // Requests from a hidden view are ignored, so a stale screen cannot trigger a detail
        // lookup.
        if (view().isShowing()) {
            app().announce(event);
        }
    }

    @Override
    protected void handleEvent(ShowFindItemsEvent event) {
        // The base presenter shows the screen before the flag is applied.
        super.handleEvent(event);

        // The flag is read by key from the event. If the key is missing, null reaches the view,
        // and a non-Boolean value throws a ClassCastException.
        Boolean canAddItems = (Boolean) event.get("canAddItems");
        viewLvp().setCanAddItems(canAddItems);

    }

    protected void handleEvent(ShowItemDetailEvent event) {
        viewLvp().showItemDetailPopup(event.getItemFounded());
    }

    /**
     * Narrowing the return type lets the constructor register whenShowItemDetail, which exists
     * only on the Liverpool application.
     */
    @Override
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }
}
