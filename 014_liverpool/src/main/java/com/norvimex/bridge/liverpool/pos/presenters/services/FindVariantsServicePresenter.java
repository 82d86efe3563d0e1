/*
 * Bridges variant lookup between the application event bus and a variants service model. A
 * FindVariantsEvent announced on the application becomes a model call that carries the item's
 * internal code. The model's resulting events (item list, single item, check-box list,
 * hide-processing and error) are each re-announced on the application unchanged, so other
 * listeners can react to them. All wiring happens in the constructor, so nothing is handled until
 * an instance exists.
 */
package com.norvimex.bridge.liverpool.pos.presenters.services;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.models.services.IFindVariantsServiceModel;
import com.norvimex.bridge.liverpool.pos.sale.IFindVariantsServiceView;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.FindVariantsEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;

public class FindVariantsServicePresenter
        extends Presenter {

    /**
     * The application and model arguments must implement IBridgePosMvpApplicationLiverpool and
     * IFindVariantsServiceModel. The registrations below reach them through the casting accessors,
     * so a mismatch fails with a ClassCastException during construction.
     */
    public FindVariantsServicePresenter(IMvpApplication application,
                                        IModel model,
                                        IView view) {
        super(application, model, view);

        // This is the only subscription on the application; the rest listen on the model, forming
        // a request-in, results-out loop.
        app().whenFindVariants(new EventHandler(FindVariantsEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((FindVariantsEvent) event);
            }
        });

        model().whenAddItemListEvent(new EventHandler(AddItemListEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AddItemListEvent) event);
            }
        });

        model().whenHideProcessingItemEvent(new EventHandler(HideProcessingItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((HideProcessingItemEvent) event);
            }
        });

        model().whenShowCheckBoxListEvent(new EventHandler(ShowCheckBoxListEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowCheckBoxListEvent) event);
            }
        });

        model().whenAddItemEvent(new EventHandler(AddItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AddItemEvent) event);
            }
        });

        model().whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ErrorOccurredEvent) event);
            }
        });
    }

    protected IBridgePosMvpApplicationLiverpool app() {return (IBridgePosMvpApplicationLiverpool) getApp();}

    protected IFindVariantsServiceView view() { return (IFindVariantsServiceView) getView(); }

    protected IFindVariantsServiceModel model() { return (IFindVariantsServiceModel) getModel(); }



    /**
     * Only the internal code is passed on. Whatever the model produces comes back through the
     * model subscriptions registered in the constructor, not as a return value.
     */
    protected void handleEvent(FindVariantsEvent event) {
        model().findVariantsEvent(event.getInternalCode());
    }

    /**
     * The five model-result handlers add nothing of their own: each re-broadcasts the same event
     * object on the application so listeners outside this presenter receive it.
     */
    protected void handleEvent(AddItemListEvent event) {
        app().announce(event);
    }

    protected void handleEvent(HideProcessingItemEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ShowCheckBoxListEvent event) {
        app().announce(event);
    }

    protected void handleEvent(AddItemEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ErrorOccurredEvent event) {
        app().announce(event);
    }

}
