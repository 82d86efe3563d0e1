/*
 * Connects the application, the pick-and-mix view and its model. The constructor registers one
 * handler per event source, and each handler casts the event and calls the matching handleEvent
 * overload. Cancel and return-to-select requests from the view go to the model, whose completion
 * events, along with errors, scale read requests, item-list additions and voids, are re-announced
 * to the application. Events from the application open the menu and feed scale weights to the
 * view. The accessors cast to the Liverpool and pick-mix interfaces, so the objects passed in must
 * implement them.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

public class PickMixPresenter extends Presenter {

    public PickMixPresenter(IMvpApplication theApp, IModel theModel, IView theView) {
        super(theApp, theModel, theView);

        // Each handler is built with the event class, loaded by name on first use and cached in a
        // static field, and then casts to that same type, so the name string and the cast must
        // change together.
        app().whenShowPickAndMixMenuEvent(new EventHandler(showPickAndMixMenuEventClass == null
                ? (showPickAndMixMenuEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent")) : showPickAndMixMenuEventClass) {
            public void handle(Event event) {
                // The static type of the cast picks the handleEvent overload at compile time, so
                // this one reaches the menu handler.
                PickMixPresenter.this.handleEvent((ShowPickAndMixMenuEvent) event);
            }
        });
        // A cancel from the view maps to the no-argument cancelTransaction, so no cancelation code
        // or text ever reaches the model from here.
        view().whenCancelTransaction(new EventHandler(cancelTransactionEventClass == null
                ? (cancelTransactionEventClass = classForName("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent")) : cancelTransactionEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((CancelTransactionEvent) event);
            }
        });
        view().whenReturnToSelectEvent(new EventHandler(returnToSelectEventClass == null
                ? (returnToSelectEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent")) : returnToSelectEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((ReturnToSelectEvent) event);
            }
        });
        // These model events arrive only after the queued task has run, and are handed on to the
        // application rather than acted on here.
        model().whenTransactionCanceledEvent(new EventHandler(transactionCanceledEventClass == null
                ? (transactionCanceledEventClass = classForName("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")) : transactionCanceledEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((TransactionCanceledEvent) event);
            }
        });
        model().whenReturnToSelectPerformedEvent(new EventHandler(returnToSelectPerformedEventClass == null
                ? (returnToSelectPerformedEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent")) : returnToSelectPerformedEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((ReturnToSelectPerformedEvent) event);
            }
        });
        // Scale data comes from the application, not the view, and is applied only while the view
        // is showing.
        app().whenScaleDataOccurredEvent(new EventHandler(scaleDataOccurredEventClass == null
                ? (scaleDataOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent")) : scaleDataOccurredEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((ScaleDataOccurredEvent) event);
            }
        });
        model().whenErrorOccurred(new EventHandler(errorOccurredEventClass == null
                ? (errorOccurredEventClass = classForName("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((ErrorOccurredEvent) event);
            }
        });
        // Weight read requests start in the view but are only passed on to the application, which
        // is expected to answer with scale data.
        view().whenReadScaleWeight(new EventHandler(readScaleWeightEventClass == null
                ? (readScaleWeightEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent")) : readScaleWeightEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((ReadScaleWeightEvent) event);
            }
        });
        view().whenAddItemList(new EventHandler(addItemListEventClass == null
                ? (addItemListEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent")) : addItemListEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((AddItemListEvent) event);
            }
        });
        view().whenVoidItem(new EventHandler(voidItemEventClass == null
                ? (voidItemEventClass = classForName("com.norvimex.bridge.pos.sale.events.VoidItemEvent")) : voidItemEventClass) {
            public void handle(Event event) {
                PickMixPresenter.this.handleEvent((VoidItemEvent) event);
            }
        });
    }

    protected void handleEvent(ErrorOccurredEvent errorOccurredEvent) {
        app().announce(errorOccurredEvent);
    }

    protected IBridgePosMvpApplicationLiverpool app() {
        // A ClassCastException is thrown here if the application given to the constructor does not
        // implement the Liverpool interface.
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected IPickMixView view() {
        return (IPickMixView) getView();
    }

    protected IPickMixModel model() {
        return (IPickMixModel) getModel();
    }

    static Class showPickAndMixMenuEventClass;
    /**
     * The view is first given the triggering event and the model's terminal representation, which
     * may be null, and only then shown, so the menu never appears uninitialized.
     */
    protected void handleEvent(ShowPickAndMixMenuEvent event) {
        view().initPickMixView(event, model().getTerminalRepresentation());
        view().showPickAndMixMenu();
    }

    static Class cancelTransactionEventClass;
    protected void handleEvent(CancelTransactionEvent event) {
        model().cancelTransaction();
    }

    static Class returnToSelectEventClass;
    protected void handleEvent(ReturnToSelectEvent event) {
        model().returnToSelect();
    }

    static Class transactionCanceledEventClass;
    protected void handleEvent(TransactionCanceledEvent event) {
        app().announce(event);
    }

    static Class returnToSelectPerformedEventClass;
    protected void handleEvent(ReturnToSelectPerformedEvent event) {
        app().announce(event);
    }

    static Class scaleDataOccurredEventClass;
    protected void handleEvent(ScaleDataOccurredEvent event) {
        // Weight data that arrives while the view is hidden is dropped, not kept for later
        // display.
        if (view().isShowing()) {
            view().setActualWeight(event.getWeight());
        }
    }

    /**
     * errorOccurredEventClass is declared here but used by the model's error registration in the
     * constructor.
     */
    static Class errorOccurredEventClass;
    static Class readScaleWeightEventClass;
    protected void handleEvent(ReadScaleWeightEvent event) {
        app().announce(event);
    }

    static Class addItemListEventClass;
    /**
     * This presenter does not add items itself; the event is handed to the application's
     * listeners.
     */
    protected void handleEvent(AddItemListEvent event) {
        app().announce(event);
    }

    static Class voidItemEventClass;
    protected void handleEvent(VoidItemEvent event) {
        app().announce(event);
    }

    // Loads an event class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrowing as an Error lets the constructor avoid checked-exception handling, so a
            // wrong class name fails while the presenter is being built.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
