/*
 * Connects the budget-service view and model with the Liverpool application. The constructor
 * subscribes to the view, the model and the app, and each handler downcasts the Event and calls
 * its handleEvent overload. A budget query from the view or the app sets the view's hidden
 * callback and asks the model to calculate a budget. The model's additional-data, printer-command
 * and error events are re-announced to the app, and its QueryFinishedEvent sends the view back to
 * its callback. Event classes are looked up by name once and cached in static fields.
 */
package com.norvimex.bridge.liverpool.pos.presenters.services;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.budget.IBudgetServiceView;
import com.norvimex.bridge.liverpool.pos.models.services.IBudgetServiceModel;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.QueryFinishedEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

import java.util.HashMap;

public class BudgetServicePresenter extends Presenter {
    public BudgetServicePresenter(
            IMvpApplication app,
            IModel model,
            IView view) {
        super(app, model, view);
        // The query is accepted from the view here and from the app below. Both go to one
        // overload, and both resolve the same cached class.
        view().whenBudgetQueryServiceEvent(new EventHandler(budgetQueryServiceEventClass == null ? (budgetQueryServiceEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent")) : budgetQueryServiceEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((BudgetQueryServiceEvent) e);
            }
        });
        model().whenAdditionalDataEvent(new EventHandler(additionalDataRequestEventClass == null ? (additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : additionalDataRequestEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((AdditionalDataRequestEvent) e);
            }
        });
        // Printer commands produced by the model are not executed here; they are re-announced to
        // the app.
        model().whenExecutePrinterCommand(new EventHandler(executePrinterCommandEventClass == null ? (executePrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent")) : executePrinterCommandEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ExecutePrinterCommandEvent) e);
            }
        });
        model().whenErrorOccurred(new EventHandler(errorOccurredEventClass == null ? (errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });
        // A finished query returns the view to its callback.
        model().whenQueryFinishedEvent(new EventHandler(queryFinishedEventClass == null ? (queryFinishedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.QueryFinishedEvent")) : queryFinishedEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((QueryFinishedEvent) e);
            }
        });
        appLvp().whenBudgetQueryService(new EventHandler(budgetQueryServiceEventClass == null ? (budgetQueryServiceEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent")) : budgetQueryServiceEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((BudgetQueryServiceEvent) e);
            }
        });
    }

    /**
     * Same cast as app(). Only the app-side subscription in the constructor uses this accessor.
     */
    protected IBridgePosMvpApplicationLiverpool appLvp() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * Apart from the hidden callback, nothing from the event reaches the model. calculateBudget
     * always receives a fresh, empty HashMap.
     */
    protected void handleEvent(BudgetQueryServiceEvent event) {
        view().onPopupHidden(event.getOnHiddenCallback());
        model().calculateBudget(new HashMap());
    }

    protected void handleEvent(AdditionalDataRequestEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ExecutePrinterCommandEvent event) {
        app().announce(event);
    }

    /**
     * Errors from the model are relayed to the app without any change to the view.
     */
    protected void handleEvent(ErrorOccurredEvent event) {
        app().announce(event);
    }

    protected void handleEvent(QueryFinishedEvent event) {
        view().returnToCallBack();
    }

    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * The constructor calls view() and model(), so a view or model of another type fails with
     * ClassCastException during construction.
     */
    protected IBudgetServiceView view() {
        return (IBudgetServiceView) getView();
    }

    protected IBudgetServiceModel model() {
        return (IBudgetServiceModel) getModel();
    }

    // Event classes, loaded by name on first use and cached
    static Class budgetQueryServiceEventClass;
    static Class additionalDataRequestEventClass;
    static Class executePrinterCommandEventClass;
    static Class errorOccurredEventClass;
    static Class queryFinishedEventClass;

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError, keeping the cause. This
     * lets the lookups run inline in the constructor, and a missing event class aborts
     * construction.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }
}
