/*
 * Shows a warning for an item. When the application announces a show-item-details event, the view
 * displays the item with its additional subtype and plan type. The view's find-variants request is
 * re-announced to the application. The presenter is built with NULL_MODEL, so it works only
 * through the application and the view.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.sale.IItemDetailsLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.events.FindVariantsEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailsLiverpoolEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;

public class ItemDetailsLiverpoolPresenter extends Presenter {

    public ItemDetailsLiverpoolPresenter(IMvpApplication application, IView view) {

        // NULL_MODEL is used because no model is consulted by any handler.
        super(application, NULL_MODEL, view);
        app()
                .whenShowItemDetailsLiverpool(new EventHandler(ShowItemDetailsLiverpoolEvent.class) {
                    @Override
                    public void handle(Event event) {

                        handleEvent((ShowItemDetailsLiverpoolEvent) event);
                    }
                });
        // Find-variants comes from the view, while the show request comes from the application.
        view().whenFindVariants(new EventHandler(FindVariantsEvent.class) {
            @Override
            public void handle(Event event) {

                handleEvent((FindVariantsEvent) event);
            }
        });
    }

    protected IBridgePosMvpApplicationLiverpool app() {

        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected IItemDetailsLiverpoolView view() {

        return (IItemDetailsLiverpoolView) getView();
    }

    protected void handleEvent(ShowItemDetailsLiverpoolEvent event) {

        // The item is cast to ItemTicketLiverpoolData, so an event carrying another item type
        // throws a ClassCastException here.
        view().showWarning((ItemTicketLiverpoolData) event.getItem(),
                           event.getAdditionalSubType(),
                           event.getTypePlan());
    }

    protected void handleEvent(FindVariantsEvent event) {

        // Forwarded unchanged; the application decides how variants are looked up.
        app().announce(event);
    }

    protected void handleEvent(CloseWarningMessageEvent event) {

        app().announce(event);
    }
}
