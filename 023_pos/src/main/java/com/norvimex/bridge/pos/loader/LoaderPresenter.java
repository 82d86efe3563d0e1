/*
 * Drives a loading progress display from application start-up events. The constructor subscribes
 * to the model's progress updates and to seven application lifecycle events.
 * Initialization-finished starts the model with the reported total, each created component or
 * triad advances it, and creation-finished stops it. Progress values that the model publishes are
 * pushed to the view, and the view is hidden once the app reports it is ready. Either creation
 * error stops the model and sets a flag on the event to cancel creation.
 */
package com.norvimex.bridge.pos.loader;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.AppIsReadyEvent;
import com.norvimex.bridge.mvp.events.ComponentCreatedEvent;
import com.norvimex.bridge.mvp.events.ComponentCreationErrorEvent;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.mvp.events.InitializationFinishedEvent;
import com.norvimex.bridge.mvp.events.TriadCreatedEvent;
import com.norvimex.bridge.mvp.events.TriadCreationErrorEvent;
import com.norvimex.bridge.pos.loader.events.ProgressUpdatedEvent;

public class LoaderPresenter extends Presenter {

    public LoaderPresenter(IMvpApplication app, ILoaderModel model, ILoaderView view) {
        super(app, model, view);
        // Each anonymous handler is built with the event class it listens for, and it casts the
        // generic Event back to that class before calling the matching overload. The class and the
        // cast must stay in step, or delivering the event throws ClassCastException.
        model.whenProgressUpdated(new EventHandler(ProgressUpdatedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ProgressUpdatedEvent) event);
            }
        });

        app.whenInitializationFinished(new EventHandler(InitializationFinishedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((InitializationFinishedEvent) event);
            }
        });
        app.whenComponentCreated(new EventHandler(ComponentCreatedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ComponentCreatedEvent) event);
            }
        });
        app.whenTriadCreated(new EventHandler(TriadCreatedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((TriadCreatedEvent) event);
            }
        });
        app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((CreationFinishedEvent) event);
            }
        });
        app.whenComponentCreationError(new EventHandler(ComponentCreationErrorEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ComponentCreationErrorEvent) event);
            }
        });
        app.whenTriadCreationError(new EventHandler(TriadCreationErrorEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((TriadCreationErrorEvent) event);
            }
        });
        app.whenAppIsReady(new EventHandler(AppIsReadyEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AppIsReadyEvent) event);
            }
        });
    }

    /**
     * These typed accessors cast the base Presenter's stored view and model back to the loader
     * interfaces given to the constructor.
     */
    private ILoaderView view() {
        return (ILoaderView) getView();
    }
    private ILoaderModel model() {
        return (ILoaderModel) getModel();
    }
    private IMvpApplication app() {
        return getApp();
    }

    /**
     * Forwards the model's progress value to the view unchanged.
     */
    protected void handleEvent(ProgressUpdatedEvent event) {
        view().updateProgress(event.getProgress());
    }

    /**
     * The total comes from the event, while the second argument is the fixed value 100 rather than
     * anything read from the event.
     */
    protected void handleEvent(InitializationFinishedEvent event) {
        model().start(event.getTotal(), 100);
    }

    /**
     * Component and triad creation are counted alike, since each calls addProgress once.
     */
    protected void handleEvent(ComponentCreatedEvent event) {
        model().addProgress();
    }

    protected void handleEvent(TriadCreatedEvent event) {
        model().addProgress();
    }

    /**
     * Stops the model when creation finishes; the view stays visible until AppIsReadyEvent
     * arrives.
     */
    protected void handleEvent(CreationFinishedEvent event) {
        model().stop();
    }

    protected void handleEvent(AppIsReadyEvent event) {
        view().hide();
    }

    /**
     * The model is stopped and the cancel-creation flag is set on the event object itself, so the
     * code that fired the event can read the flag back after the handlers run.
     */
    protected void handleEvent(ComponentCreationErrorEvent event) {
        model().stop();
        event.setCancelCreation(true);
    }

    /**
     * This is handled the same way as a component error: progress stops and the event flag
     * requests cancellation.
     */
    protected void handleEvent(TriadCreationErrorEvent event) {
        model().stop();
        event.setCancelCreation(true);
    }
}
