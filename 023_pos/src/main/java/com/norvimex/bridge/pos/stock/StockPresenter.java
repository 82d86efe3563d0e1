/*
 * Presenter for the stock query screen. Task queued and finished events from the model become
 * input lock and unlock announcements, and task errors go to the application's exception handler.
 * Consult requests, whether raised by the view or by the application, are forwarded to the model's
 * consultStock. A StockSuccessfulEvent from the application resets, refills and shows the view.
 * Event classes are loaded by name once and cached in static fields shared by every instance.
 */
package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockEvent;
import com.norvimex.bridge.pos.stock.events.PageStockEvent;
import com.norvimex.bridge.pos.stock.events.ShowStockEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

/**
 * Stock Presenter
 */
public class StockPresenter extends Presenter {

    protected Exception startupException = null;
    /**
     * Static caches for the event classes used as handler keys; each stays null until the first
     * constructor call fills it.
     */
    static Class taskQueuedEventClass;
    static Class taskFinishedEventClass;
    static Class taskExecutionErrorEventClass;
    static Class pageStockEventClass;
    static Class consultStockEventClass;
    static Class stockSuccessfulEventClass;

    /**
     * Constructor for presenter
     *
     * @param app
     *            Application
     * @param model
     *            Model
     * @param view
     *            IView
     */
    public StockPresenter(
            final IBridgePosMvpApplication app,
            final IStockModel model,
            final IStockView view) {
        super(app, model, view);

        // Task events are paired: queued locks input and finished unlocks it. The error handler
        // below does not announce an unlock itself.
        model.whenTaskQueued(new EventHandler(taskQueuedEventClass == null ? taskQueuedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent") : taskQueuedEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((TaskQueuedEvent) e);
            }
        });
        model.whenTaskFinished(new EventHandler(taskFinishedEventClass == null ? taskFinishedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent") : taskFinishedEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((TaskFinishedEvent) e);
            }
        });
        model.whenTaskExecutionError(new EventHandler(taskExecutionErrorEventClass == null ? taskExecutionErrorEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent") : taskExecutionErrorEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((TaskExecutionErrorEvent) e);
            }
        });

        view.whenPageStock(new EventHandler(pageStockEventClass == null ? pageStockEventClass = classForName("com.norvimex.bridge.pos.stock.events.PageStockEvent") : pageStockEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((PageStockEvent) e);
            }
        });

        // ConsultStockEvent is registered twice, once on the view and once on the application, and
        // both route to the same handler. The second registration reuses the class cached here.
        view.whenConsultStock(new EventHandler(consultStockEventClass == null ? consultStockEventClass = classForName("com.norvimex.bridge.pos.stock.events.ConsultStockEvent") : consultStockEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((ConsultStockEvent) e);
            }
        });

        app.whenStockSuccessful(new EventHandler(stockSuccessfulEventClass == null ? stockSuccessfulEventClass = classForName("com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent") : stockSuccessfulEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((StockSuccessfulEvent) e);
            }
        });

        app.whenConsultStock(new EventHandler(consultStockEventClass == null ? consultStockEventClass = classForName("com.norvimex.bridge.pos.stock.events.ConsultStockEvent") : consultStockEventClass) {
            @Override
            public void handle(Event e) {
                StockPresenter.this.handleEvent((ConsultStockEvent) e);
            }
        });

    }

    /**
     * The casts narrow the base getters to the interfaces passed to the constructor.
     */
    private IStockView view() {
        return (IStockView) this.getView();
    }

    private IStockModel model() {
        return (IStockModel) this.getModel();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication)this.getApp();
    }


    /**
     * Handling of TaskQueuedEvent.
     *
     * @param event
     *            TaskQueuedEvent
     */
    protected void handleEvent(final TaskQueuedEvent event) {
        // Locks input as soon as a task is queued; the matching UnlockInputEvent is announced from
        // the TaskFinishedEvent handler.
        this.app().announce(new LockInputEvent());
    }

    /**
     * Handling of TaskFinishedEvent.
     *
     * @param event
     *            TaskFinishedEvent
     */
    protected void handleEvent(final TaskFinishedEvent event) {
        // Each finished task announces exactly one unlock, however many lock events came before
        // it.
        this.app().announce(new UnlockInputEvent());
    }

    /**
     * Handling of TaskExecutionErrorEvent.
     *
     * @param event
     *            TaskExecutionErrorEvent
     */
    protected void handleEvent(final TaskExecutionErrorEvent event) {
        // Only the exception carried by the event is passed on; the event itself is dropped.
        this.app().handle(event.getException());
    }

    /**
     * Handling of ShowStockEvent.
     *
     * @param event
     *            ShowStockEvent
     */
    protected void handleEvent(final ShowStockEvent event) {

    }

    /**
     * Handling of PageStockEvent
     *
     * @param event
     *            PageStockEvent
     */
    protected void handleEvent(final PageStockEvent event) {

    }

    /**
     * Handling of ConsultStockEvent.
     *
     * @param event
     *            ConsultStockEvent
     */
    protected void handleEvent(final ConsultStockEvent event) {
        // Arguments follow consultStock's parameter order: code, branch, local, revenue center,
        // inventory state, page number, items per page and the general-stock flag from
        // isGeneralStock.
        this.model().consultStock(event.getCode(), event.getBranch(), event.getLocal(), event.getRevenueCenterCode(), event.getItemInventoryStateCode(), event.getPageNumber(), event.getItemsPerPage(), event.isGeneralStock());
    }

    /**
     * Handling of StockSuccessfulEvent
     *
     * @param event
     *            StockSuccessfulEvent
     */
    protected void handleEvent(final StockSuccessfulEvent event) {
        // Reset comes first so updateForm writes onto a cleared form; show() comes last so the
        // view appears already filled.
        view().resetForm();
        view().updateForm(event.getRepresentation());
        view().show();
    }

    /**
     * Loads the event class with the given name.
     */
    static Class classForName(final String className) {
        // Wraps ClassNotFoundException in the unchecked NoClassDefFoundError with the original as
        // cause, so the constructor's inline loads need no checked-exception handling.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
