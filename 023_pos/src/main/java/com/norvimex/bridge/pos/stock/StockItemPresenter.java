/*
 * Presenter for the stock item table that routes model, view and application events to handleEvent
 * overloads. Add-item and additional-data requests from the model are re-announced to the
 * application. Add-quantity requests from the view go to the model. Application events push stock
 * data, an option id or a stock type into the view. Every handler is registered in the
 * constructor, and each event class is loaded by name once and cached in a static field.
 */
package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.stock.events.AddQuantityItemEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockItemEvent;
import com.norvimex.bridge.pos.stock.events.ShowStockItemTableEvent;

/**
 * Table Stock Item Presenter
 */
public class StockItemPresenter extends Presenter {

    /**
     * Static caches of the event classes used as handler keys. The first presenter built loads
     * each class, and later instances reuse it.
     */
    static Class addItemEventClass;
    static Class additionalDataRequestEventClass;
    static Class addQuantityItemEventClass;
    static Class showStockItemTableEventClass;
    static Class showFindItemsEventClass;
    static Class consultStockItemEventClass;

    public StockItemPresenter(
            final IBridgePosMvpApplication app,
            final IStockItemModel model,
            final IStockItemTableView view) {
        super(app, model, view);

        // The ternary loads the class by name only while the cache is null and stores it in the
        // same expression. The cast in handle makes the call resolve to the AddItemEvent overload.
        model.whenAddItem(new EventHandler(addItemEventClass == null ? addItemEventClass = classForName("com.norvimex.bridge.pos.sale.events.AddItemEvent") : addItemEventClass) {
            @Override
            public void handle(Event e) {
                StockItemPresenter.this.handleEvent((AddItemEvent) e);
            }
        });

        model.whenAdditionalDataRequest(new EventHandler(additionalDataRequestEventClass == null ? additionalDataRequestEventClass = classForName("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent") : additionalDataRequestEventClass) {
            @Override
            public void handle(Event e) {
                StockItemPresenter.this.handleEvent((AdditionalDataRequestEvent) e);
            }
        });

        // The only registration on the view; the other five listen on the model or the
        // application.
        view.whenAddQuantityItem(new EventHandler(addQuantityItemEventClass == null ? addQuantityItemEventClass = classForName("com.norvimex.bridge.pos.stock.events.AddQuantityItemEvent") : addQuantityItemEventClass) {
            @Override
            public void handle(Event e) {
                StockItemPresenter.this.handleEvent((AddQuantityItemEvent) e);
            }
        });

        app.whenShowStockItemTable(new EventHandler(showStockItemTableEventClass == null ? showStockItemTableEventClass = classForName("com.norvimex.bridge.pos.stock.events.ShowStockItemTableEvent") : showStockItemTableEventClass) {
            @Override
            public void handle(Event e) {
                StockItemPresenter.this.handleEvent((ShowStockItemTableEvent) e);
            }
        });

        app.whenShowFindItems(new EventHandler(showFindItemsEventClass == null ? showFindItemsEventClass = classForName("com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent") : showFindItemsEventClass) {
            @Override
            public void handle(Event e) {
                StockItemPresenter.this.handleEvent((ShowFindItemsEvent) e);
            }
        });

        app.whenConsultStockItem(new EventHandler(consultStockItemEventClass == null ? consultStockItemEventClass = classForName("com.norvimex.bridge.pos.stock.events.ConsultStockItemEvent") : consultStockItemEventClass) {
            @Override
            public void handle(Event e) {
                StockItemPresenter.this.handleEvent((ConsultStockItemEvent) e);
            }
        });
    }

    /**
     * These narrow the base class getters to the interfaces this presenter works with; the casts
     * rely on the constructor having received those types.
     */
    private IStockItemTableView view() {
        return (IStockItemTableView) this.getView();
    }

    private IStockItemModel model() {
        return (IStockItemModel) this.getModel();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication)this.getApp();
    }

    /**
     * Handling the ShowStockItemTableEvent coming from App.
     *
     * @param event
     *            ShowStockItemTableEvent
     */
    protected void handleEvent(final ShowStockItemTableEvent event) {
        // Data is set before show() so the view appears with the new representation already in
        // place.
        view().setStockData(event.getRepresentation());
        view().show();
    }

    /**
     * Handing of AddItemEvent
     *
     * @param event
     *          AddItemEvent
     */
    protected void handleEvent(final AddItemEvent event) {
        // Passes the model's event unchanged to the application instead of handling it here.
        this.app().announce(event);
    }

    /**
     * Handling of AdditionalDataRequestEvent.
     *
     * @param event
     *           AdditionalDataRequestEvent
     */
    protected void handleEvent(final AdditionalDataRequestEvent event) {
        this.app().announce(event);
    }

    /**
     * Handling of AddQuantityItemEvent.
     *
     * @param event
     *            AddQuantityItemEvent
     */
    protected void handleEvent(final AddQuantityItemEvent event) {
        // Any exception from the model goes to the application's handle method instead of escaping
        // this handler.
        try {
            model().addQuantity(event.getStockData());
        } catch (final Exception e) {
            this.app().handle(e);
        }
    }

    /**
     * Handling of ShowFindItemsEvent.
     *
     * @param event
     *            ShowFindItemsEvent
     */
    protected void handleEvent(final ShowFindItemsEvent event) {
        // Only the option id is taken from the event; the view is not shown here.
        view().setOptionId(event.getOptionId());
    }

    /**
     * Handling of ConsultStockItemEvent.
     *
     * @param event
     *            ConsultStockItemEvent
     */
    protected void handleEvent(final ConsultStockItemEvent event) {
        // Stores the stock type on the view without showing it; showing happens in the
        // ShowStockItemTableEvent handler.
        view().setStockType(event.getStockType());
    }

    /**
     * Loads the event class with the given name.
     */
    static Class classForName(final String className) {
        // Turns a missing class into the unchecked NoClassDefFoundError, keeping the original
        // exception as its cause. This lets the constructor's ternaries call it without a throws
        // clause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, so the result is cast back to NoClassDefFoundError
            // before it is thrown.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
